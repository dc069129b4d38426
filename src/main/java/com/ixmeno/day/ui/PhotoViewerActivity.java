/*
 * Shows one stored photo full screen. It loads the item by the id in its intent and decodes the
 * image file from the app's photo folder into a plain ImageView.
 */
package com.ixmeno.day.ui;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.widget.ImageView;

import com.ixmeno.day.core.common.ItemPhoto;
import com.ixmeno.day.core.store.Items_DB;
import com.ixmeno.day.util.Util;

/**
 * Shows the photo of the item with the given id.
 */
public class PhotoViewerActivity extends ActionBarActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ImageView imageView = new ImageView(this);
		setContentView(imageView);
		// Without the extra the id is 0, which no stored row has, so item is null and the view
		// stays empty. The item must be a photo, or the cast fails.
		ItemPhoto item = (ItemPhoto) Items_DB.getInstance(this)
				.getItemById(getIntent().getLongExtra("com.ixmeno.day.PhotoViewerActivity.ARG_ITEM_PHOTO_ID", 0));
		if (item != null) {
			imageView.setImageBitmap(BitmapFactory.decodeFile(Util.getItemFile("photo", item.getFilename()).getPath()));
		}
	}
}
