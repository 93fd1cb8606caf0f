// Stand-in for the MultiImageSelector library's picker: a grid of the images in DCIM and Pictures, and a camera cell.
package me.nereo.multi_image_selector;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.LruCache;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class MultiImageSelectorActivity extends Activity {
	public static final String EXTRA_SELECT_COUNT = "max_select_count";
	public static final String EXTRA_SELECT_MODE = "select_count_mode";
	public static final String EXTRA_SHOW_CAMERA = "show_camera";
	public static final String EXTRA_DEFAULT_SELECTED_LIST = "default_list";
	public static final String EXTRA_CAMERA_PATH = "path_camera";
	public static final String EXTRA_RESULT = "select_result";
	public static final String EXTRA_FROM_CAMERA = "from_camera";
	public static final int MODE_SINGLE = 0;
	public static final int MODE_MULTI = 1;
	private static final int REQUEST_CAMERA = 100;

	private final ArrayList<String> images = new ArrayList<String>(), selected = new ArrayList<String>();
	private final LruCache<String, Bitmap> thumbs = new LruCache<String, Bitmap>(60);
	private int maxCount, mode, cell;
	private boolean showCamera;
	private Button btnDone;
	private BaseAdapter adapter;
	private File photo;
	private Uri photoUri;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		maxCount = intent.getIntExtra(EXTRA_SELECT_COUNT, 9);
		mode = intent.getIntExtra(EXTRA_SELECT_MODE, MODE_MULTI);
		showCamera = intent.getBooleanExtra(EXTRA_SHOW_CAMERA, true);
		ArrayList<String> defaults = intent.getStringArrayListExtra(EXTRA_DEFAULT_SELECTED_LIST);
		if (defaults != null && mode == MODE_MULTI)
			selected.addAll(defaults);
		cell = getResources().getDisplayMetrics().widthPixels / 3;

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		LinearLayout bar = new LinearLayout(this);
		bar.setGravity(Gravity.CENTER_VERTICAL);
		bar.setBackgroundColor(0xFF21282C);
		TextView title = new TextView(this);
		title.setText("图片");
		title.setTextColor(Color.WHITE);
		title.setTextSize(18);
		title.setPadding(cell / 8, 0, 0, 0);
		bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		btnDone = new Button(this);
		btnDone.setVisibility(mode == MODE_MULTI ? View.VISIBLE : View.GONE);
		btnDone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finishWith(selected, false);
			}
		});
		bar.addView(btnDone);
		root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		GridView grid = new GridView(this);
		grid.setNumColumns(3);
		adapter = new BaseAdapter() {
			@Override
			public int getCount() {
				return images.size() + (showCamera ? 1 : 0);
			}

			@Override
			public Object getItem(int position) {
				return showCamera && position == 0 ? null : images.get(position - (showCamera ? 1 : 0));
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public int getViewTypeCount() {
				return 2;
			}

			@Override
			public int getItemViewType(int position) {
				return getItem(position) == null ? 0 : 1;
			}

			@Override
			public View getView(int position, View view, ViewGroup parent) {
				String path = (String) getItem(position);
				if (path == null) {
					TextView camera = view != null ? (TextView) view : new TextView(MultiImageSelectorActivity.this);
					camera.setLayoutParams(new AbsListView.LayoutParams(cell, cell));
					camera.setGravity(Gravity.CENTER);
					camera.setBackgroundColor(0xFF555555);
					camera.setTextColor(Color.WHITE);
					camera.setText("拍摄照片");
					return camera;
				}
				ImageView img = view != null ? (ImageView) view : new ImageView(MultiImageSelectorActivity.this);
				img.setLayoutParams(new AbsListView.LayoutParams(cell, cell));
				img.setScaleType(ImageView.ScaleType.CENTER_CROP);
				img.setPadding(2, 2, 2, 2);
				img.setImageBitmap(thumb(path));
				boolean on = selected.contains(path);
				img.setBackgroundColor(on ? 0xFF3F9FFF : Color.TRANSPARENT);
				if (on)
					img.setColorFilter(0x663F9FFF);
				else
					img.clearColorFilter();
				return img;
			}
		};
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String path = (String) adapter.getItem(position);
				if (path == null) {
					takePhoto();
				} else if (mode == MODE_SINGLE) {
					ArrayList<String> one = new ArrayList<String>();
					one.add(path);
					finishWith(one, false);
				} else if (selected.contains(path)) {
					selected.remove(path);
				} else if (selected.size() >= maxCount) {
					Toast.makeText(MultiImageSelectorActivity.this, "最多只能选择" + maxCount + "张图片", Toast.LENGTH_SHORT).show();
				} else {
					selected.add(path);
				}
				showSelected();
			}
		});
		root.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		setContentView(root);
		showSelected();
		loadImages();
		String permission = Build.VERSION.SDK_INT >= 33 ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.READ_EXTERNAL_STORAGE;
		if (Build.VERSION.SDK_INT >= 23 && checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED)
			requestPermissions(new String[]{permission}, 1);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		loadImages();
	}

	private void showSelected() {
		btnDone.setText("完成(" + selected.size() + "/" + maxCount + ")");
		adapter.notifyDataSetChanged();
	}

	/**
	 * Finds images by walking the DCIM and Pictures folders on the file system and sorting them
	 * newest first by file modification time, whereas the library gets its images from a
	 * MediaStore query, so in this stub pictures stored in other folders never appear in the grid.
	 */
	private void loadImages() {
		images.clear();
		scan(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM));
		scan(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES));
		Collections.sort(images, new Comparator<String>() {
			@Override
			public int compare(String a, String b) {
				return Long.compare(new File(b).lastModified(), new File(a).lastModified());
			}
		});
		adapter.notifyDataSetChanged();
	}

	private void scan(File dir) {
		File[] files = dir == null ? null : dir.listFiles();
		if (files == null)
			return;
		for (File f : files) {
			String name = f.getName().toLowerCase();
			if (f.isDirectory() && !name.startsWith("."))
				scan(f);
			else if (f.length() > 0 && name.matches(".*\\.(jpe?g|png|gif|bmp|webp)"))
				images.add(f.getAbsolutePath());
		}
	}

	private Bitmap thumb(String path) {
		Bitmap bitmap = thumbs.get(path);
		if (bitmap == null) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, options);
			options.inSampleSize = 1;
			while (options.outWidth / (options.inSampleSize * 2) >= cell && options.outHeight / (options.inSampleSize * 2) >= cell)
				options.inSampleSize *= 2;
			options.inJustDecodeBounds = false;
			bitmap = BitmapFactory.decodeFile(path, options);
			if (bitmap != null)
				thumbs.put(path, bitmap);
		}
		return bitmap;
	}

	private void takePhoto() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		if (intent.resolveActivity(getPackageManager()) == null) {
			Toast.makeText(this, "没有系统相机", Toast.LENGTH_SHORT).show();
			return;
		}
		String dir = getIntent().getStringExtra(EXTRA_CAMERA_PATH);
		File folder = dir != null ? new File(dir) : getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir();
		folder.mkdirs();
		photo = new File(folder, "IMG_" + System.currentTimeMillis() + ".jpg");
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.DISPLAY_NAME, photo.getName());
		values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
		photoUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		if (photoUri == null) {
			Toast.makeText(this, "无法保存照片", Toast.LENGTH_SHORT).show();
			return;
		}
		startActivityForResult(intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri), REQUEST_CAMERA);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode != REQUEST_CAMERA || photoUri == null)
			return;
		boolean saved = false;
		if (resultCode == RESULT_OK) {
			try {
				InputStream in = getContentResolver().openInputStream(photoUri);
				OutputStream out = new FileOutputStream(photo);
				byte[] buf = new byte[8192];
				for (int n; (n = in.read(buf)) > 0; )
					out.write(buf, 0, n);
				in.close();
				out.close();
				saved = photo.length() > 0;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		getContentResolver().delete(photoUri, null, null);
		photoUri = null;
		if (saved) {
			ArrayList<String> result = new ArrayList<String>(mode == MODE_MULTI ? selected : new ArrayList<String>());
			result.add(photo.getAbsolutePath());
			finishWith(result, true);
		}
	}

	private void finishWith(ArrayList<String> paths, boolean fromCamera) {
		setResult(RESULT_OK, new Intent().putStringArrayListExtra(EXTRA_RESULT, paths).putExtra(EXTRA_FROM_CAMERA, fromCamera));
		finish();
	}
}
