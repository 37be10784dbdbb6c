/*
 * Decodes a JSON list of announcements passed in the launching intent and shows it in a vertical
 * RecyclerView with spacing under each item. The action-bar up arrow closes the screen.
 */
package io.jalrivik.basic.activity;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import adapter.AnnouncementCarouselAdapter;

import app.checkout.BottomSpacingItemDecoration;
import app.checkout.DensityUtils;
import app.databinding.RecyclerViewBinding;

import io.applova.standalone.pkgBIZ_12j1172370e.R;
import io.jalrivik.basic.rest.response.Announcement;

/**
 * Every announcement of the home page, stacked; the home page shows only the first two.
 */
public class StackedAnnouncementActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RecyclerViewBinding binding = DataBindingUtil.inflate(getLayoutInflater(), R.layout.stacked_announcement, null, false);
        setContentView(binding.getRoot());
        setTitle(R.string.announcements_title);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The extra holds the list serialized as a JSON array; the TypeToken keeps the generic
        // element type, so the items come back as Announcement objects rather than generic maps.
        List<Announcement> announcements = new Gson().fromJson(getIntent().getStringExtra("ANNOUNCEMENT_LIST_INTENT"),
                new TypeToken<List<Announcement>>() {}.getType());
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        binding.recyclerView.setAdapter(new AnnouncementCarouselAdapter(this, announcements));
        // 10 dp is converted to pixels for the current screen density, for example 20 px at
        // density 2.
        binding.recyclerView.addItemDecoration(new BottomSpacingItemDecoration(DensityUtils.dpToPx(10, this)));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow finishes this screen, returning to whatever opened it; returning true marks
        // the event as handled.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
