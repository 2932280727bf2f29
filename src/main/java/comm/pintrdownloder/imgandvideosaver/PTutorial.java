/*
 * Shows a five-page ViewPager of tutorial fragments and builds each page from its position when
 * the pager asks for it.
 */
package comm.pintrdownloder.imgandvideosaver;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import comm.pintrdownloder.imgandvideosaver.fragments.PTutorialPage;
import comm.pintrdownloder.imgandvideosaver.fragments.PTutorialPage2;

/**
 * Pages through the tutorial: the three image pages, then the copy-link and share-link pages.
 */
public class PTutorial extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ptutorial);
        ViewPager viewPager = findViewById(R.id.viewPager);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(),
                FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int position) {
                // Positions 0 to 2 map to PTutorialPage 1 to 3, and positions 3 and 4 map to
                // PTutorialPage2 1 and 2; for example, position 4 gives
                // PTutorialPage2.newInstance(2).
                return position < 3 ? PTutorialPage.newInstance(position + 1)
                        : PTutorialPage2.newInstance(position - 2);
            }

            @Override
            public int getCount() {
                // Must match the split in getItem: a higher count with no change there would pass
                // PTutorialPage2 numbers above 2.
                return 5;
            }
        });
    }
}
