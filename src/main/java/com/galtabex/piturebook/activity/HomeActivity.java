/*
 * Start screen: on creation it starts ParseIndexAsynTask with the init string, and its read button
 * opens IndexActivity without waiting for that task to finish.
 */
package com.galtabex.piturebook.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.welbeno.picturebook.dragonquest.R;
import com.welbeno.picturebook.dragonquest.asyntask.ParseIndexAsynTask;

/**
 * The start screen: loads the chapter list and opens it with the read button.
 */
public class HomeActivity extends Activity {

	Button readBook;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home);

		// Runs on every onCreate, so a screen recreated after a configuration change starts
		// another load.
		new ParseIndexAsynTask(this, getResources().getString(R.string.init))
				.execute();

		readBook = (Button) findViewById(R.id.readBook);
		readBook.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(HomeActivity.this, IndexActivity.class));
			}
		});
	}
}
