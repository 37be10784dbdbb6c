/*
 * Shows one announcement from intent extras: its title goes in the action bar and its HTML body in
 * a WebView, and the up arrow closes the screen.
 */
package io.jalrivik.basic.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebView;

import io.applova.standalone.pkgBIZ_12j1172370e.R;

/**
 * A news announcement's own page: its title and its HTML content.
 */
public class AnnouncementPageActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_announcement_page);
        setTitle(getIntent().getStringExtra("ANNOUNCEMENT_PAGE_TITLE"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        String content = getIntent().getStringExtra("ANNOUNCEMENT_PAGE_CONTENT");
        WebView page = findViewById(R.id.announcementPageContent);
        // A missing content extra renders an empty page instead of passing null; the content is
        // loaded as UTF-8 HTML with no base URL.
        page.loadDataWithBaseURL(null, content != null ? content : "", "text/html", "UTF-8", null);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow only finishes, returning to whichever screen opened this one.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
