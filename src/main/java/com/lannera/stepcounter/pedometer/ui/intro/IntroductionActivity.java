/*
 * Runs a three-page onboarding carousel, with an image, title and description on each page, a
 * circle indicator, and Skip and Next controls. Leaving by Skip, or by Next on the last page,
 * stores a finished flag in the shared preference so later launches skip the carousel. It then
 * opens the main navigation screen if the profile flag is set, or the login screen if not. The
 * inner adapter builds each page view from three index-aligned arrays and writes into the
 * activity's imageLayout field.
 */
package com.lannera.stepcounter.pedometer.ui.intro;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lannera.stepcounter.pedometer.R;
import com.lannera.stepcounter.pedometer.data.prefs.StepCountSharedPreference;
import com.lannera.stepcounter.pedometer.pageindicator.CirclePageIndicator;
import com.lannera.stepcounter.pedometer.ui.login.LoginActivity;
import com.lannera.stepcounter.pedometer.ui.main.Navigation_Activity;

public class IntroductionActivity extends Activity implements View.OnClickListener {
    private ViewPager viewPager;
    private CirclePageIndicator indicator;
    private IntroductionPagerAdapter pagerAdapter;
    /**
     * Holds the page view most recently inflated by the adapter; each instantiateItem call
     * overwrites it, so it never refers to a particular page.
     */
    private View imageLayout;
    public LinearLayout medium_rectangle_view;
    public LinearLayout linearRateApp;
    public LinearLayout linearShareApp;
    /**
     * Display scale factor used to turn dp into pixels, e.g. a density of 3.0 makes the 5dp
     * indicator radius 15px.
     */
    private float density;
    /**
     * Index of the selected page, starting at 0 for the first page; onPageSelected keeps it
     * current and onClick reads it for Next.
     */
    private int pager_position = 0;
    private TextView txtSkip, txtNext;
    private StepCountSharedPreference stepCountSharedPreference;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_introduction);
        // The preference instance must exist before the finished-flag check below and before
        // startMainActivity writes to it.
        stepCountSharedPreference = StepCountSharedPreference.getInstance(this);
        // A finished intro is not shown again: it goes straight to startMainActivity's routing.
        if (stepCountSharedPreference.getBoolean("Key_Intero_Finish")) { startMainActivity(); return; }
        initView();
        // manageLayout uses the views found by initView, so the two calls must stay in this order
        // or the listener setup hits null views.
        manageLayout();
    }

    private void initView() {
        viewPager = (ViewPager) findViewById(R.id.pager);
        indicator = (CirclePageIndicator) findViewById(R.id.indicator);
        txtSkip = (TextView) findViewById(R.id.txtSkip);
        txtNext = (TextView) findViewById(R.id.txtNext);
    }

    private void manageLayout() {
        // The title and description arrays line up with the image array passed to the adapter:
        // page i shows images[i], title[i] and desc[i]. getCount uses only the image count, so all
        // three arrays need the same length or instantiateItem indexes past the end.
        String[] welcome_title_text = new String[]{getResources().getString(R.string.title_yoga_mudra), getResources().getString(R.string.title_yoga_studio_health_news), getResources().getString(R.string.title_calender)};
        String[] welcome_desc_text = new String[]{getResources().getString(R.string.yoga_mudra_desc), getResources().getString(R.string.yoga_studio_health_news_desc), getResources().getString(R.string.calender_desc)};
        density = getResources().getDisplayMetrics().density;
        pagerAdapter = new IntroductionPagerAdapter(this, new int[]{R.drawable.fitness_finder, R.drawable.friend_list, R.drawable.performar}, welcome_title_text, welcome_desc_text);
        txtSkip.setOnClickListener(this);
        txtNext.setOnClickListener(this);
        viewPager.setAdapter(pagerAdapter);
        // The indicator is bound after the adapter is set, so it can read the page count from the
        // pager.
        indicator.setViewPager(viewPager);
        indicator.setRadius(5 * density);
        indicator.setPageColor(getResources().getColor(R.color.backgroundwhitecolor));
        indicator.setFillColor(getResources().getColor(R.color.text_gray_dark_color));
        indicator.setStrokeColor(getResources().getColor(R.color.text_gray_dark_color));
        indicator.setStrokeWidth(1 * density);
        // The selection callback writes pager_position, so Next acts on the page last selected,
        // also while the scroll to it is still running; the scroll callback sets the label.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                Log.e("onPageSelected position", position + " ");
                pager_position = position;
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // During a drag, position is the page on the left of the visible area. The label can
                // switch to "Start" as soon as the last page is the leftmost one.
                // The last page shows "Start" instead of "Next"
                if (position == 2)
                    txtNext.setText(getString(R.string.title_start));
                else
                    txtNext.setText(getString(R.string.title_next));
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Only the two text views registered in manageLayout reach this handler, so other ids are
        // ignored.
        switch (view.getId()) {
            case R.id.txtSkip:
                startMainActivity();
                break;
            case R.id.txtNext:
                // Index 2 is the last of the three pages, where Next ends the intro. Elsewhere it
                // moves one page forward, e.g. from 0 to 1; onPageSelected then updates
                // pager_position.
                if (pager_position == 2)
                    startMainActivity();
                else
                    viewPager.setCurrentItem(pager_position + 1);
                break;
        }
    }

    private void startMainActivity() {

        // The flag is written on both Skip and finishing Next, before navigation, so onCreate
        // routes past the carousel next time.
        stepCountSharedPreference.putBoolean("Key_Intero_Finish", true);
         // A true isProfileComplete flag opens Navigation_Activity; false, or no stored value,
         // opens LoginActivity.
         if
         (StepCountSharedPreference.getInstance(this).getBoolean("isProfileComplete"))
                startActivity(new Intent(IntroductionActivity.this, Navigation_Activity.class));
        else
            startActivity(new Intent(IntroductionActivity.this, LoginActivity.class));

        // Finishing removes the intro from the back stack, so Back on the next screen does not
        // return here.
        finish();
    }

    /**
     * Inner (non-static) adapter, so it can write the outer imageLayout field.
     */
    public class IntroductionPagerAdapter extends PagerAdapter {
        private Context context;
        private int[] images;
        private String[] welcome_title_text;
        private String[] welcome_desc_text;
        private LayoutInflater inflater;
        private TextView txt_title, txt_desc;
        private String strfilename;
        private ImageView imageView_pager;

        public IntroductionPagerAdapter(Context context, int[] images, String[] welcome_title_text, String[] welcome_desc_text) {
            this.context = context;
            this.images = images;
            this.welcome_title_text = welcome_title_text;
            this.welcome_desc_text = welcome_desc_text;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        @Override
        public int getCount() {
            // The page count comes from the images array alone; with three drawables there are
            // three pages.
            return images.length;
        }

        @Override
        public Object instantiateItem(View view, int position) {
            // The page is inflated with no parent; it is added to the pager later and returned as
            // the key object for this position.
            imageLayout = inflater.inflate(R.layout.item_pager_intro, null);
            imageView_pager = imageLayout.findViewById(R.id.image);
            txt_title = imageLayout.findViewById(R.id.txt_title);
            txt_desc = imageLayout.findViewById(R.id.txt_desc);
            imageView_pager.setImageResource(images[position]);
            txt_title.setText(welcome_title_text[position]);
            txt_desc.setText(welcome_desc_text[position]);
            ((ViewPager) view).addView(imageLayout, 0);
            return imageLayout;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // A view matches its key only if it is that same object, because instantiateItem
            // returns the page view itself as the key.
            return view.equals(object);
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        @Override
        public Parcelable saveState() {
            // No adapter state is saved, and restoreState ignores what it is given.
            return null;
        }

        @Override
        public void startUpdate(View container) {
        }

        @Override
        public void finishUpdate(View container) {
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager drop and rebuild every page whenever the data set is
            // reported as changed.
            return POSITION_NONE;
        }
    }

}
