package com.galtabex.piturebook.activity;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.Button;

import com.welbeno.picturebook.dragonquest.R;
import com.welbeno.picturebook.dragonquest.infrastructure.GlobalVar;
import com.welbeno.picturebook.dragonquest.model.Chapter;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import site.SiteServer;

/**
 * Starts the app: the site stand-in, then HomeActivity as the launcher starts it. Prints what
 * the home screen shows and the chapters it loaded. Run with: mvn -q test -Dtest=Launch
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

	@Test
	public void launch() throws Exception {
		SiteServer site = SiteServer.start();
		try {
			ArrayList<Chapter> before = GlobalVar.chapterList;
			Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
			HomeActivity home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
			for (int i = 0; i < 200 && GlobalVar.chapterList == before; i++) {
				Thread.sleep(50);
				shadowOf(Looper.getMainLooper()).idle();
			}
			System.out.println("Home screen: " + home.getTitle() + ", button \""
					+ ((Button) home.findViewById(R.id.readBook)).getText() + "\"");
			System.out.println("Chapters loaded: " + GlobalVar.chapterList.size());
			for (Chapter chapter : GlobalVar.chapterList)
				System.out.println("  " + chapter.getName() + "  " + chapter.getDate() + "  "
						+ chapter.getChapterLink());
		} finally {
			site.stop();
		}
	}
}
