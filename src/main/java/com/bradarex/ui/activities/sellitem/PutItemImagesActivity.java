/*
 * Lets the user attach up to four images to a product, each cropped to a square, and hands them on
 * to the confirmation step. Tapping a slot stores its 1-based number in whichImage and opens a
 * camera-or-gallery dialog. The result goes through doCrop and returns as a crop result, which
 * fills the slot and records a string form in imgArray. Slots 2–4 can be cleared through a context
 * menu. Save runs BitmapCoverterThread, which copies the four slot strings, in slot order, into
 * App.base64ImageList before ConfirmDetailsActivity is opened.
 */
package com.bradarex.ui.activities.sellitem;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.bradarex.R;
import com.bradarex.app.App;
import com.bradarex.app.BaseActivity;
import com.bradarex.utils.Methods;
import com.bradarex.ws.models.Product;
import com.soundcloud.android.crop.Crop;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PutItemImagesActivity extends BaseActivity implements View.OnClickListener {
	Button btn_save;
	/**
	 * Source image for the crop: the camera's output file, or the gallery item's content URI.
	 */
	private Uri mImageCaptureUri;
	ImageView mImageView1, mImageView2, mImageView3, mImageView4;
	/**
	 * File the cropper writes to; set in doCrop and read when the crop result arrives.
	 */
	Uri outputUri;
	private static final int PICK_FROM_CAMERA = 1;
	private static final int CROP_FROM_CAMERA = 2;
	private static final int PICK_FROM_FILE = 3;
	/**
	 * One string per slot, indexed 0–3 while whichImage is 1–4; it holds "" where the slot is
	 * empty.
	 */
	String[] imgArray = new String[4];
	AlertDialog dialog;
	int whichImage = 0;
	TextView lblACtivityName, back;
	private String filePath;
	ArrayList<ImageView> imageViewArrayList;
	/**
	 * Marks which slots show an image; BitmapCoverterThread re-encodes only these slots in edit
	 * mode.
	 */
	boolean[] imageAttached;
	boolean inEditMode = false;
	int oldImageCount = 0;
	/**
	 * 0-based slot chosen by the last long press; onContextItemSelected clears this slot.
	 */
	int imageToDelete = 0;
	Product prod;
	ProgressDialog pDialog;
	List<String> imgList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_put_item_images);

		imageAttached = new boolean[4];
		Arrays.fill(imageAttached, false);
		init();
		if (savedInstanceState != null) {
			// the camera or crop screen may have been in front while this screen was recreated
			mImageCaptureUri = savedInstanceState.getParcelable("capture_uri");
			outputUri = savedInstanceState.getParcelable("output_uri");
			whichImage = savedInstanceState.getInt("which_image");
		}
		Intent recdIntent = getIntent();
		inEditMode = recdIntent.getBooleanExtra("inEditMode", false);
		// The caller must supply bb_bundle with the product; its image list sets how many slots
		// are filled in edit mode.
		prod = recdIntent.getBundleExtra("bb_bundle")
				.getParcelable("bb_prod_to_sell");
		oldImageCount = prod.getProduct_images().size();
		// Existing images are loaded into the first oldImageCount slots and marked attached. Slots
		// after the first also get the remove menu, and every slot is enabled because slot 1 is
		// already filled.
		if (inEditMode) {
			for (int i = 0; i < oldImageCount; i++) {
				Picasso.with(PutItemImagesActivity.this)
						.load(prod.getProduct_images().get(i))
						.placeholder(R.drawable.loading)
						.error(R.drawable.no_image)
						.into(imageViewArrayList.get(i));
				imageAttached[i] = true;
				if (i > 0) {
					registerForContextMenu(imageViewArrayList.get(i));

				}
			}

			for (ImageView iv : imageViewArrayList) {
				iv.setEnabled(true);
			}

		}
		imgList = new ArrayList<String>(4);
		// Empty strings rather than nulls let BitmapCoverterThread call length() and join the list
		// without special cases.
		Arrays.fill(imgArray, "");

		// ///////////////DIALOG CODE////////////////////////////
		final String[] items = new String[] { "Take from camera",
				"Select from gallery" };
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.select_dialog_item, items);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setTitle("Select Image");
		// Item 0 is the camera; any other item opens the gallery picker.
		builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				if (item == 0) {
					Intent intent = new Intent(
							MediaStore.ACTION_IMAGE_CAPTURE);
					// A millisecond timestamp in the name keeps each capture in its own file on
					// external storage.
					File file = new File(Environment.getExternalStorageDirectory(),
							"bradarex_"+String.valueOf(System.currentTimeMillis()) + ".jpg");
					
					mImageCaptureUri = Uri.fromFile(file);

					try {
						intent.putExtra(MediaStore.EXTRA_OUTPUT,
								mImageCaptureUri);

						intent.putExtra("return-data", true);

						// The camera writes into mImageCaptureUri, so onActivityResult can crop
						// that file directly.
						startActivityForResult(intent, PICK_FROM_CAMERA);
					} catch (Exception e) {
						e.printStackTrace();
						smallToast("Unable to open the camera");
					}

				} else {
					Intent intent = new Intent(
							Intent.ACTION_PICK,
							android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

					intent.setType("image/*");

					intent.putExtra("return_data", true);
					startActivityForResult(intent, PICK_FROM_FILE);
				}
			}
		});

		// The dialog is built once here and reused for every slot tap.
		dialog = builder.create();

	}

	private void init() {
		btn_save = (Button) findViewById(R.id.activity_put_item_images_btn_save_and_continue);
		btn_save.setOnClickListener(this);

		mImageView1 = (ImageView) findViewById(R.id.activity_put_item_images_img_1);
		mImageView2 = (ImageView) findViewById(R.id.activity_put_item_images_img_2);
		mImageView3 = (ImageView) findViewById(R.id.activity_put_item_images_img_3);
		mImageView4 = (ImageView) findViewById(R.id.activity_put_item_images_img_4);
		imageViewArrayList = new ArrayList<ImageView>();
		imageViewArrayList.add(mImageView1);
		imageViewArrayList.add(mImageView2);
		imageViewArrayList.add(mImageView3);
		imageViewArrayList.add(mImageView4);
		mImageView1.setOnClickListener(this);
		mImageView2.setOnClickListener(this);
		mImageView3.setOnClickListener(this);
		mImageView4.setOnClickListener(this);
		// Slots 2–4 stay disabled until slot 1 holds an image, either from edit mode or from the
		// first crop.
		mImageView2.setEnabled(false);
		mImageView3.setEnabled(false);
		mImageView4.setEnabled(false);
		back = (TextView) findViewById(R.id.header_lbl_back);
		lblACtivityName = (TextView) findViewById(R.id.header_lbl_activity_name);
		lblACtivityName.setText(R.string.item_details);
		back.setOnClickListener(this);

		pDialog = new ProgressDialog(this);
		pDialog.setMessage(getResources().getString(R.string.please_wait));

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.header_lbl_back:
			finish();
			break;
		case R.id.activity_put_item_images_img_1:
			whichImage = 1;
			dialog.show();
			break;
		case R.id.activity_put_item_images_img_2:
			whichImage = 2;
			dialog.show();
			break;
		case R.id.activity_put_item_images_img_3:
			whichImage = 3;
			dialog.show();
			break;
		case R.id.activity_put_item_images_img_4:
			whichImage = 4;
			dialog.show();
			break;
		case R.id.activity_put_item_images_btn_save_and_continue:
			// Encoding and collecting the images runs off the UI thread; the next screen opens
			// from onPostExecute.
			new BitmapCoverterThread().execute();
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// A cancelled camera, gallery or crop screen leaves every slot unchanged.
		if (resultCode != RESULT_OK) {
			return;
		}

		switch (requestCode) {

		// //////////WHEN USER TAKES PICTURE FROM CAMERA///////////
		case PICK_FROM_CAMERA:
			doCrop();
			break;
		// //////////WHEN USER CHOOSES PICTURE FROM GALLERY///////////
		case PICK_FROM_FILE:
			// A gallery pick replaces mImageCaptureUri with the chosen item before cropping.
			mImageCaptureUri = data.getData();

			doCrop();
			break;
		// The crop result is routed by whichImage, set by the last slot tap. For example, a tap on
		// slot 3 gives whichImage 3, so mImageView3 and index 2 are filled.
		case Crop.REQUEST_CROP:
			switch (whichImage) {
			case 1:
				mImageView1.setImageURI(outputUri);
				imageAttached[0] = true;
				imgArray[0] = Methods.imageUriToString(outputUri);
				// Filling slot 1 unlocks the remaining three slots.
				mImageView2.setEnabled(true);
				mImageView3.setEnabled(true);
				mImageView4.setEnabled(true);
				break;
			case 2:
				mImageView2.setImageURI(outputUri);
				imageAttached[1] = true;
				imgArray[1] = Methods.imageUriToString(outputUri);
				// Only slots 2–4 gain the long-press remove menu here.
				registerForContextMenu(mImageView2);
				break;
			case 3:
				mImageView3.setImageURI(outputUri);
				imageAttached[2] = true;
				imgArray[2] = Methods.imageUriToString(outputUri);
				registerForContextMenu(mImageView3);

				break;
			case 4:
				mImageView4.setImageURI(outputUri);
				imageAttached[3] = true;
				imgArray[3] = Methods.imageUriToString(outputUri);
				registerForContextMenu(mImageView4);

				break;

			}
			break;

		}
	}

	// ///////////THIS METHOD IS USED FOR CROPPING IMAGES SELECTED BY USER//////
	private void doCrop() {
		// A BradaRex folder is created on external storage if it does not exist, and each crop
		// gets a new timestamped file in it.
		File build_folder = new File(
				Environment.getExternalStorageDirectory(), "BradaRex");
		if (!build_folder.exists()) {
			build_folder.mkdir();
		}
		File file = new File(build_folder.getAbsolutePath() + "/"+"bradarex_"+String.valueOf(System.currentTimeMillis()) + ".jpg");
		filePath = file.getAbsolutePath();
		outputUri = Uri.fromFile(file);
		// Crops to a square. The result comes back to onActivityResult as Crop.REQUEST_CROP, which
		// reads outputUri set just above.
		new Crop(mImageCaptureUri).output(outputUri).asSquare().start(this);
		vLog("OutputURI = " + outputUri);

	}

	/**
	 * Adapter that shows each CropOption's icon and title using the crop_selector row layout,
	 * reusing convertView when one is given.
	 */
	public class CropOptionAdapter extends ArrayAdapter<CropOption> {
		private ArrayList<CropOption> mOptions;
		private LayoutInflater mInflater;

		public CropOptionAdapter(Context context, ArrayList<CropOption> options) {
			super(context, R.layout.crop_selector, options);

			mOptions = options;

			mInflater = LayoutInflater.from(context);
		}

		public View getView(int position, View convertView, ViewGroup group) {
			if (convertView == null)
				convertView = mInflater.inflate(R.layout.crop_selector, null);
			CropOption item = mOptions.get(position);
			// A null option yields a null row view.
			if (item != null) {
				((ImageView) convertView.findViewById(R.id.iv_icon))
						.setImageDrawable(item.icon);
				((TextView) convertView.findViewById(R.id.tv_name))
						.setText(item.title);
				return convertView;
			} else {
				convertView = null;
			}

			return convertView;
		}
	}

	/**
	 * Plain holder for one crop choice: display title, icon and the intent to launch.
	 */
	public class CropOption {
		public CharSequence title;
		public Drawable icon;
		public Intent appIntent;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Saves the capture URI, crop URI and slot number so that a result arriving after
		// recreation is applied to the right slot; onCreate reads back the same keys.
		super.onSaveInstanceState(outState);
		outState.putParcelable("capture_uri", mImageCaptureUri);
		outState.putParcelable("output_uri", outputUri);
		outState.putInt("which_image", whichImage);
	}

	@Override
	protected void onStop() {
		vLog("" + System.err);
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops the context-menu registration of all four slots.
		for (ImageView imgvw : imageViewArrayList) {
			unregisterForContextMenu(imgvw);
		}

	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		getMenuInflater().inflate(R.menu.context_menu, menu);
		// Maps the long-pressed view to its 0-based slot index for onContextItemSelected.
		if (v.getId() == mImageView1.getId()) {
			imageToDelete = 0;
		} else if (v.getId() == mImageView2.getId()) {
			imageToDelete = 1;
		} else if (v.getId() == mImageView3.getId()) {
			imageToDelete = 2;
		} else if (v.getId() == mImageView4.getId()) {
			imageToDelete = 3;
		}
	}
	

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// Whatever menu item is chosen, the slot shows the placeholder again and is marked empty.
		// Its string is reset to "" and its remove menu is dropped until a new crop fills it.
		imageViewArrayList.get(imageToDelete).setImageDrawable(
				getResources().getDrawable(R.drawable.placeholder_image));

		imageAttached[imageToDelete] = false;
		imgArray[imageToDelete] = "";
		unregisterForContextMenu(imageViewArrayList.get(imageToDelete));
		return super.onContextItemSelected(item);
	}

	/**
	 * Goes through the ImageViews, converts the attached images to strings
	 * (in edit mode) and collects them so they can be sent to the server.
	 */
	private class BitmapCoverterThread extends AsyncTask<Void, Void, Void> {
		/**
		 * Its own progress dialog, shown in onPreExecute and dismissed in onPostExecute.
		 */
		ProgressDialog pDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			pDialog = new ProgressDialog(PutItemImagesActivity.this);
			pDialog.setMessage(getResources().getString(R.string.please_wait));
			pDialog.show();

		}

		@Override
		protected Void doInBackground(Void... params) {
			// In edit mode every attached slot is re-encoded from the bitmap it currently shows,
			// which covers server images loaded by Picasso as well as new crops. Outside edit mode
			// the strings stored at crop time are used unchanged.
			if (inEditMode) {
				for (int i = 0; i < imageViewArrayList.size(); i++) {
					if (imageAttached[i]) {
						Bitmap bmp = ((BitmapDrawable) imageViewArrayList.get(i)
								.getDrawable()).getBitmap();
						imgArray[i] = Methods.BitMapToString(bmp);
					}else{
						imgArray[i] = "";
					}
				}
			}
			// The shared list is cleared and refilled with exactly four entries, so position i
			// always matches slot i + 1.
			App.base64ImageList.clear();
			for (int i = 0; i < imgArray.length; i++) {

				App.base64ImageList.add(imgArray[i]);
			}
			for (String imgLen : App.base64ImageList) {
				vLog("Length = " + imgLen.length());
			}
			vLog("App.base64ImageList" + App.base64ImageList.size());
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Joining the four strings tells whether any slot has data. For example, "", "", "",
			// "" joins to length 0 and shows the toast, while "abc", "", "", "" gives 3 and moves
			// on.
			super.onPostExecute(result);
			// the list holds a string per slot, empty where no image is attached
			if (TextUtils.join("", App.base64ImageList).length() != 0) {
				
				Intent intent = new Intent(PutItemImagesActivity.this,
						ConfirmDetailsActivity.class);
				Bundle bundle = new Bundle();
				bundle.putParcelable("bb_prod_to_sell", prod);
				intent.putExtra("bb_bundle", bundle);
				intent.putExtra("inEditMode", inEditMode);
				// Dismissed before the next screen starts; the later check skips a second dismiss.
				if (pDialog.isShowing()) {
					pDialog.dismiss();
				}
				startActivity(intent);
			} else {
				smallToast("Please attach images");
			}
			// Reached on both paths, so the dialog also closes when the toast is shown.
			if (pDialog.isShowing()) {
				pDialog.dismiss();
			}

		}
	}
}
