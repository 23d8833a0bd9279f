/*
 * Prints rather than asserts: it starts HomeActivity through startAndLoad and writes the title,
 * the read button's label and each loaded chapter to standard output, so it fails when the load
 * does not finish in time.
 */
package com.galtabex.piturebook.activity;

import android.widget.Button;

import com.welbeno.picturebook.dragonquest.R;
import com.welbeno.picturebook.dragonquest.infrastructure.GlobalVar;
import com.welbeno.picturebook.dragonquest.model.Chapter;

import org.junit.Test;

/**
 * Starts the app: the site stand-in (started by ReaderTestBase), then HomeActivity as the
 * launcher starts it. Prints what the home screen shows and the chapters it loaded.
 * Run with: mvn -q test -Dtest=Launch
 */
public class Launch extends ReaderTestBase {

	@Test
	public void launch() throws Exception {
		HomeActivity home = startAndLoad();
		System.out.println("Home screen: " + home.getTitle() + ", button \""
				+ ((Button) home.findViewById(R.id.readBook)).getText() + "\"");
		// Counted after startAndLoad, which returns once GlobalVar.chapterList has been replaced.
		System.out.println("Chapters loaded: " + GlobalVar.chapterList.size());
		for (Chapter chapter : GlobalVar.chapterList)
			System.out.println("  " + chapter.getName() + "  " + chapter.getDate() + "  "
					+ chapter.getChapterLink());
	}
}
