/*
 * Main screen with three parts: a vertical list of saves from MagicManager, a button that opens a
 * MagicPickerDialog, and a horizontal list of sponsored items. Picking a save starts
 * PictureActivity with the save's name, and picking a magic starts it with the magic's path; that
 * activity uses which extra it got to decide between opening and creating a work. The saved list
 * is filled at creation and refilled on each MagicUpdateEvent, which MagicManager.updateSave posts
 * after writing a save.
 */
package com.talvetor.magiccube;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.NativeExpressAdView;
import com.talvetor.magiccube.event.MagicUpdateEvent;
import com.talvetor.magiccube.fragments.MagicPickerDialog;
import com.talvetor.magiccube.model.Magic;
import com.talvetor.magiccube.service.MagicManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the saved works, offers a new work from any magic, and shows the sponsored items.
 */
public class MainActivity extends AppCompatActivity {

    private static final String TAG = "MainActivity";

    /**
     * Shared with savedAdapter, which reads this same list; reload changes it in place rather than
     * replacing it.
     */
    private final List<Object> saves = new ArrayList<>();
    private SavedRecyclerViewAdapter savedAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_main);

        RecyclerView savedList = findViewById(R.id.saved_list);
        savedList.setLayoutManager(new LinearLayoutManager(this));
        // Must exist before reload runs, since reload notifies this adapter.
        savedAdapter = new SavedRecyclerViewAdapter(this, saves);
        savedAdapter.setOnPictureClickListener(new SavedRecyclerViewAdapter.OnPictureClickListener() {
            @Override
            public void onClick(String name) {
                Intent intent = new Intent(MainActivity.this, PictureActivity.class);
                intent.putExtra(PictureActivity.EXTRA_NAME, name);
                startActivity(intent);
            }
        });
        savedList.setAdapter(savedAdapter);

        findViewById(R.id.new_work).setOnClickListener(v -> {
            MagicPickerDialog picker = new MagicPickerDialog(this);
            picker.setOnMagicClickListener(new MagicPickerDialog.OnMagicClickListener() {
                @Override
                public void onClick(Magic magic) {
                    Intent intent = new Intent(MainActivity.this, PictureActivity.class);
                    intent.putExtra(PictureActivity.EXTRA_MAGIC, magic.getPath());
                    startActivity(intent);
                }
            });
            picker.show();
        });

        // The list mixes an ad view and a plain string, so SponsoredRecyclerViewAdapter receives
        // items of different types.
        List<Object> sponsored = new ArrayList<>();
        sponsored.add(new NativeExpressAdView(this));
        sponsored.add(getString(R.string.ads_card));
        RecyclerView sponsoredList = findViewById(R.id.sponsored_list);
        sponsoredList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        sponsoredList.setAdapter(new SponsoredRecyclerViewAdapter(this, sponsored));

        reload();
        // Registered after the first reload, and unregistered in onDestroy so the bus stops
        // holding this activity.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Delivered on the main thread, so reload may touch the adapter even when the event was posted
     * from another thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMagicUpdate(MagicUpdateEvent event) {
        reload();
    }

    private void reload() {
        saves.clear();
        saves.addAll(MagicManager.getInstance(this).listSaves());
        savedAdapter.notifyDataSetChanged();
    }
}
