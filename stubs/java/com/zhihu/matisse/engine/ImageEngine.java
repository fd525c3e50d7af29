// Stand-in for Matisse's com.zhihu.matisse.engine.ImageEngine. The system picker draws its own
// thumbnails, so the stand-in asks no loading of an engine.
package com.zhihu.matisse.engine;

/**
 * Declares no methods, unlike Matisse's ImageEngine, which declares thumbnail and image loading.
 */
public interface ImageEngine {
}
