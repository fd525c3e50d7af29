/*
 * Shows a pager of photos, one pre-built view per position. Each photo's file is downloaded
 * through Glide; GIF links are shown in a SimpleDraweeView and all other links in a zoomable
 * LargeImageView. The photos list and the views list are read by the same position index, and each
 * finished download records its local file path in imagePaths at that index. Tapping an image
 * dismisses the host dialog or, without one, finishes the host Activity. A long press either goes
 * to a registered LongClickListener or copies the downloaded file into the device gallery through
 * saveToGallery and insertIntoGallery.
 */
package app.photo.preview;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.facebook.drawee.view.SimpleDraweeView;
import com.shizhefei.view.largeimage.LargeImageView;
import com.lorverel.photoa.R;
import com.lorverel.photoa.bean.picture.FkPhotosBean;
import com.lorverel.photoa.utils.DensityUtils;
import com.lorverel.photoa.utils.FileUtils;
import com.lorverel.photoa.utils.IntentExtras;
import com.lorverel.photoa.utils.ToastUtils;
import com.lorverel.photoa.utils.ImageLoader;
import com.lorverel.photoa.view.glid.OkHttpProgressGlideModule;
import com.lorverel.photoa.view.glid.ProgressFileTarget;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

public class PhotoPagerAdapter extends PagerAdapter {

	/**
	 * Sets the page count; position p in photos must describe the view at position p in views.
	 */
	private ArrayList<FkPhotosBean> photos;
	/**
	 * Pre-built page views, reused rather than created here; there must be at least as many as
	 * photos, because instantiateItem and destroyItem index this list directly by position.
	 */
	private List<View> views;
	private Context context;
	/**
	 * When null, a tap finishes the context Activity instead of dismissing a dialog.
	 */
	Dialog dialog;
	/**
	 * Local file path of each photo's finished download, by position. An entry stays null until
	 * its download succeeds, and until then a save on that page does nothing. The one-element
	 * default is replaced in the constructor.
	 */
	String[] imagePaths = new String[]{null};
	private Handler handler;

	private LongClickListener longClickListener;

	public PhotoPagerAdapter(Context context, ArrayList<FkPhotosBean> photos,
                             List<View> views, Dialog dialog) {
		super();
		this.context = context;
		this.photos = photos;
		this.views = views;
		this.dialog = dialog;
		// Sized to the photo count at construction, so photos added to the list later have no slot
		// here.
		imagePaths = new String[photos.size()];
	}

	/**
	 * Saves page i from its cached download; the item URL only supplies the file extension.
	 */
	public void saveImageAt(int i, String item) {
		saveToGallery(imagePaths[i],item);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Only detaches the shared view; it stays in views and is added back by the next
		// instantiateItem for this position.
		container.removeView(views.get(position));
	}

	@Override
	public int getCount() {
		return photos.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public int getItemPosition(Object object) {
		// Reporting every page as gone makes the ViewPager rebuild all pages on
		// notifyDataSetChanged.
		return POSITION_NONE;
	}

	@Override
	public View instantiateItem(ViewGroup container, final int position) {
		final String imageUrl = photos.get(position).getImage();
		Glide glide = Glide.get(context);
		OkHttpProgressGlideModule module = new OkHttpProgressGlideModule();
		// Hooks the progress-reporting OkHttp module into the shared Glide instance on every page
		// creation, so the ProgressFileTarget callbacks below can receive download progress.
		module.register(context, glide);
		// Any link containing ".gif" anywhere, not only as its extension, takes the animated-image
		// branch.
		if (imageUrl.contains(".gif")) {
			View localView = views.get(position);
			final SimpleDraweeView imageView = (SimpleDraweeView) localView.findViewById(R.id.image);
			//宽为屏幕的3/4，高按图片比例
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
			lp.width = DensityUtils.getScreenWidth(container.getContext())/4*3;
			// Example: on a 1080-pixel-wide screen the width is 1080/4*3 = 810, with the integer
			// division done first. A photo 600 high and 800 wide gives a ratio of 0.75 and a
			// height of (int) 607.5 = 607.
			float di = photos.get(position).getH() / (float) photos.get(position).getW();
			lp.height = (int) (lp.width * di);
			imageView.setLayoutParams(lp);
			container.addView(localView);

			Glide.with(context)
					.load(imageUrl).downloadOnly(new ProgressFileTarget<String, File>(imageUrl, null) {
						@Override
						public void onProgress(long progress, long total) {
							if (total > 0) {
								long percent = (progress * 100) / total;
							}
						}

						@Override
						public void onLoadFailed(Exception e, Drawable errorDrawable) {
							super.onLoadFailed(e, errorDrawable);
							// A failed download shows the default avatar and leaves this page's
							// imagePaths entry null.
							ImageLoader.getInstance().display(imageView, R.mipmap.default_avatar);
						}

						@Override
						public void onLoadCleared(Drawable placeholder) {
							super.onLoadCleared(placeholder);
						}

						@Override
						public void onResourceReady(File resource, GlideAnimation<? super File> glideAnimation) {
							super.onResourceReady(resource, glideAnimation);
							ImageLoader.getInstance().display(imageView, 0, resource.getPath());
							// Recording the path is what later lets a long press save this page.
							imagePaths[position] = resource.getPath();
						}

						@Override
						public void getSize(SizeReadyCallback cb) {
							// Integer.MIN_VALUE for both sides is Glide's original-size marker, so
							// the file is fetched without resizing.
							cb.onSizeReady(Integer.MIN_VALUE, Integer.MIN_VALUE);
						}
					});

			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The cast means the adapter must be built with an Activity whenever no dialog
					// is passed.
					if(dialog==null){
						((Activity)context).finish();
						IntentExtras.applySlideLeftInTransition((Activity)context);
					}else {
						dialog.dismiss();
					}
				}
			});
			imageView.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					// A registered listener replaces the built-in save entirely.
					if (longClickListener != null) {
						longClickListener.onLongPress();
					}else {
						saveToGallery(imagePaths[position],imageUrl);
					}
					// Returning true consumes the long press.
					return true;
				}
			});

		}else {
			View localView = views.get(position);
			final LargeImageView imageView = (LargeImageView) localView.findViewById(R.id.imageView);
			//点击关闭
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(dialog==null){
						((Activity)context).finish();
						IntentExtras.applySlideLeftInTransition((Activity) context);
					}else {
						dialog.dismiss();
					}
				}
			});
			imageView.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					if (longClickListener != null) {
						longClickListener.onLongPress();
					}else {
						saveToGallery(imagePaths[position],imageUrl);
					}
					return true;
				}
			});
			imageView.setEnabled(true);
			// Zoom is held between 1x and 4x, whatever critical scale the view computes.
			imageView.setCriticalScaleValueHook(new LargeImageView.CriticalScaleValueHook() {
				@Override
				public float getMaxScale(LargeImageView largeImageView, int imageWidth, int imageHeight, float criticalScale) {
					return 4f;
				}

				@Override
				public float getMinScale(LargeImageView largeImageView, int imageWidth, int imageHeight, float criticalScale) {
					return 1f;
				}
			});

			Glide.with(context)
					.load(imageUrl).downloadOnly(new ProgressFileTarget<String, File>(imageUrl, null) {
						@Override
						public void onProgress(long progress, long total) {
							if (total > 0) {
								long percent = (progress * 100) / total;
							}
						}

						@Override
						public void onLoadFailed(Exception e, Drawable errorDrawable) {
							super.onLoadFailed(e, errorDrawable);
							imageView.setImage(R.mipmap.default_avatar);
						}

						@Override
						public void onLoadCleared(Drawable placeholder) {
							super.onLoadCleared(placeholder);
						}

						@Override
						public void onResourceReady(File resource, GlideAnimation<? super File> glideAnimation) {
							super.onResourceReady(resource, glideAnimation);
							// The view decodes straight from the downloaded file on disk.
							com.shizhefei.view.largeimage.factory.FileBitmapDecoderFactory imageSource = new com.shizhefei.view.largeimage.factory.FileBitmapDecoderFactory(resource);
							imageView.setImage(imageSource);
							imagePaths[position] = resource.getPath();
						}

						@Override
						public void getSize(SizeReadyCallback cb) {
							cb.onSizeReady(Integer.MIN_VALUE, Integer.MIN_VALUE);
						}
					});
			// This page is attached only after its listeners and load are set up, while the GIF
			// page is attached before its load starts.
			container.addView(localView);

		}

		// The view itself is the page key, which is what the identity check in isViewFromObject
		// relies on.
		return views.get(position);
	}

	public void saveToGallery(String path,String downPath) {
		// A null or empty path, as on a page whose download has not finished, makes the save do
		// nothing.
		if (!TextUtils.isEmpty(path))
			insertIntoGallery(context,path,downPath);
	}

	public void insertIntoGallery(Context context, String filePath, String imageUrl) {
		//1.首先拷贝一份图片文件到用于保存的公共目录中
		File destDir = new File(Environment.getExternalStorageDirectory(), "forknewscache");
		// mkdir creates only this last directory, so it relies on the external storage root
		// already existing.
		if (!destDir.exists()) {
			destDir.mkdir();
		}
		// The type is the extension of the link's last path segment; a link without one gives none.
		String urlName = Uri.parse(imageUrl).getLastPathSegment();
		int dotIndex = urlName == null ? -1 : urlName.lastIndexOf(".");
		String photoType = dotIndex < 0 ? "" : urlName.substring(dotIndex).toLowerCase();
		// Example: a link ending in "/img/Pic.JPG?s=1" has last segment "Pic.JPG", which gives
		// ".jpg" and a name made of the current millisecond count followed by ".jpg". Saves made
		// in different milliseconds get different names.
		String destFileName = System.currentTimeMillis() + photoType;
		File destFile = new File(destDir, destFileName);
		boolean rstCopy = FileUtils.copyFile(filePath, destFile.getAbsolutePath());
		// A failed copy shows a toast and stops before anything reaches the gallery.
		if (!rstCopy) {
			ToastUtils.show("");
			return;
		}
		//2.其次把文件插入到系统图库
		try {
			// Adds a media store entry from the copied file, titled with destFileName.
			MediaStore.Images.Media.insertImage(context.getContentResolver(), destFile.getAbsolutePath(), destFileName, null);
		} catch (FileNotFoundException e) {
			// A missing file is only logged; the scan broadcast and the final toast still run.
			e.printStackTrace();
		}
		//3.最后通知图库更新
		context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + destFile.getAbsolutePath())));
		ToastUtils.show("", false);
	}

	public void setLongClickListener(LongClickListener longClickListener) {
		// The long-press handlers read this field at press time, so setting it also changes pages
		// already created.
		this.longClickListener = longClickListener;
	}

	/**
	 * Lets the host replace the default save-to-gallery long-press behaviour.
	 */
	public interface LongClickListener {
		void onLongPress();
	}
}
