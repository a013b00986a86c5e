/*
 * Grid adapter for picking a story image: the first cell opens the camera, and the other cells
 * show device photos loaded by LoadGalleryImagesTask. Thumbnails come from a shared cache or are
 * fetched asynchronously through ImageLoadCallback, and ItemClickListener handles clicks. The
 * adapter registers itself for activity results, so a captured photo is decoded, saved to the
 * album and selected through CameraImageCallback. selectedPath holds the shared selection and is
 * compared with each item's path during binding.
 */
package com.garvarex.frontend.story.image;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivarex.uniuni.R;
import com.garvarex.frontend.story.gallery.GalleryImage;
import com.garvarex.frontend.story.cache.ImageCacheManager;
import com.garvarex.model.utils.AppUtils;
import com.garvarex.model.utils.CommonUtils;
import com.garvarex.model.utils.ImageUtil;
import com.garvarex.model.utils.UIUtilities;
import com.garvarex.widget.DJXExtActivity;
import com.garvarex.widget.NetworkImageView;
import com.garvarex.widget.ResultCallback;

import java.util.ArrayList;
import java.util.UUID;

public class StoryImageAdapter extends BaseAdapter implements ResultCallback {
	/**
	 * Request code used to start the camera and to recognise its result in handleResult.
	 */
	static final int REQUEST_CODE = CommonUtils.uniqueActivityRequestCode();

	ImageSelectionListener selectionListener;

	private ArrayList items = new ArrayList();

	/**
	 * The field is static, so every adapter in the process returns the same label from getLabel.
	 */
	private static String sessionId = UUID.randomUUID().toString();

	/**
	 * ItemClickListener sets this before starting the camera, and handleResult reads it.
	 */
	Uri cameraImageUri;
	/**
	 * Path of the selected image, or null when nothing is selected; it is compared ignoring case.
	 */
	String selectedPath;
	Activity activity;

	private int columnCount;
	private int itemSize;

	public StoryImageAdapter(final Activity activity, final int columnCount) {
		this.columnCount = columnCount;
		this.activity = activity;
		selectedPath = null;
		// Cell edge in pixels: the screen width minus one margin for each gap, outer edges
		// included, split across the columns. For example, a width of 1080, a margin of 10 and 4
		// columns give (1080 - 50) / 4 = 257.
		itemSize = (activity.getResources().getDisplayMetrics().widthPixels - activity
				.getResources().getDimensionPixelSize(
						R.dimen.comment_send_button_margin)
				* (columnCount + 1))
				/ columnCount;
		// Registering lets camera results reach handleResult through the ResultCallback interface.
		DJXExtActivity.register(this);

		loadGalleryImages();
	}

	@Override
	public void handleResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == REQUEST_CODE) {
				// The captured file is decoded with 1024 as the size argument, and a null bitmap
				// is reported to the user as a memory warning.
				Bitmap bitmap = ImageUtil.decodeUri(cameraImageUri, 1024);
				if (bitmap != null) {
					AppUtils.createCameraAlbumImage(activity, bitmap,
							"full screen image",
							new CameraImageCallback(this));
				} else {
					UIUtilities.showToast(activity,
							R.string.system_memory_warning);
				}
			}
		}
	}

	@Override
	public String getLabel() {
		return sessionId;
	}

	public void setItems(final ArrayList items) {
		this.items = items;
		// The placeholder at index 0 becomes the camera cell; it is added to the list the caller
		// passed in.
		this.items.add(0, new GalleryImage("get_image", 0));
		notifyDataSetChanged();
	}

	public void clearSelection() {
		selectedPath = null;
		notifyDataSetChanged();
	}

	public void setSelectionListener(final ImageSelectionListener listener) {
		selectionListener = listener;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = createItemView(holder);
		} else {
			// Recycled views carry the holder that createItemView attached as their tag.
			holder = (ViewHolder) convertView.getTag();
		}

		bindItem(holder, position);

		return convertView;
	}

	private View createItemView(ViewHolder holder) {
		View convertView = LayoutInflater.from(activity).inflate(
				R.layout.image_detail_adapter_view, null);
		holder.photo = (NetworkImageView) convertView
				.findViewById(R.id.image_detail_imageview);
		holder.frontView = (ImageView) convertView
				.findViewById(R.id.front_view);
		holder.loadingView = (TextView) convertView
				.findViewById(R.id.load_holder);
		convertView.setTag(holder);
		return convertView;
	}

	private void bindItem(ViewHolder holder, int position) {
		setItemSize(holder.photo);
		GalleryImage item = (GalleryImage) items.get(position);
		// The path tag lets ImageLoadCallback tell whether this view was rebound before its load
		// finished.
		holder.photo.setTag(item.getPath());

		Bitmap bitmap = null;
		// The camera cell shows a fixed icon and hides both the selection mark and the loading
		// label.
		if (position == 0) {
			bitmap = BitmapFactory.decodeResource(activity.getResources(),
					R.drawable.addstory_takephoto_camera);
			holder.photo.setScaleType(ImageView.ScaleType.CENTER);
			holder.photo.setBackgroundResource(R.drawable.addstory_take_photo_bg);
			holder.loadingView.setVisibility(View.GONE);
			holder.frontView.setVisibility(View.GONE);
		} else {
			bitmap = ImageCacheManager.getInstance().getBitmap(item.getPath());
			holder.photo.setScaleType(ImageView.ScaleType.CENTER_CROP);
			holder.photo.setBackgroundColor(Color.WHITE);
			// The selection mark shows only on the cell whose path matches selectedPath.
			holder.frontView
					.setVisibility((item.getPath().equalsIgnoreCase(selectedPath)) ? View.VISIBLE
							: View.GONE);
		}
		if (bitmap != null) {
			holder.photo.setImageBitmap(bitmap);
			holder.loadingView.setVisibility(View.GONE);
		} else {
			holder.photo.setImageBitmap(null);
			holder.loadingView.setVisibility(View.VISIBLE);
			// On a cache miss the cell is cleared and shows its loading label until
			// ImageLoadCallback supplies the bitmap.
			ImageCacheManager.getInstance().loadImage(
					item.getPath(),
					item.getId(),
					new ImageLoadCallback(this, item, holder));
		}

		holder.photo.setOnClickListener(new ItemClickListener(this, position,
				item, holder));
	}

	private void setItemSize(View view) {
		ViewGroup.LayoutParams params = view.getLayoutParams();
		params.height = itemSize;
		params.width = itemSize;
		view.setLayoutParams(params);
	}

	final void loadGalleryImages() {
		String status = Environment.getExternalStorageState();
		// Gallery images are queried only while external storage is mounted; otherwise the grid
		// keeps its current items.
		if (status.equals(Environment.MEDIA_MOUNTED)) {
			new LoadGalleryImagesTask(this).execute(new Void[0]);
		}
	}
}
