// Stand-in for Matisse's com.zhihu.matisse.engine.impl.GlideEngine (see ImageEngine: nothing to load).
package com.zhihu.matisse.engine.impl;

import com.zhihu.matisse.engine.ImageEngine;

/**
 * Loads nothing here, unlike Matisse's GlideEngine.
 */
public class GlideEngine implements ImageEngine {
}
