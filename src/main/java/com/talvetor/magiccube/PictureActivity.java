package com.talvetor.magiccube;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.talvetor.magiccube.fragments.BuildFragment;
import com.talvetor.magiccube.fragments.PictureFragment;
import com.talvetor.magiccube.fragments.StartFragment;
import com.talvetor.magiccube.model.Magic;
import com.talvetor.magiccube.model.Save;
import com.talvetor.magiccube.service.MagicManager;

/**
 * Hosts the pages of one work: the start page, one picture step per source, and the build page.
 * With the extra "MAGIC" it starts a new work of that magic; otherwise it opens the save named by
 * the extra "NAME".
 */
public class PictureActivity extends AppCompatActivity {

    private static final String TAG = "PictureActivity";

    public static final String EXTRA_MAGIC = "MAGIC";
    public static final String EXTRA_NAME = "NAME";

    public static final int START_PAGE = 0;
    public static final int BUILD_PAGE = 10;

    private Magic magic;
    private Save save;
    private boolean edited;

    /**
     * The app last picked a picture with; later picture steps start it again without asking.
     */
    public Intent lastIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_picture);

        MagicManager manager = MagicManager.getInstance(this);
        if (getIntent().hasExtra(EXTRA_MAGIC)) {
            magic = manager.loadMagic(getIntent().getStringExtra(EXTRA_MAGIC));
            save = manager.newSave(magic);
        } else {
            save = manager.loadSave(getIntent().getStringExtra(EXTRA_NAME));
            magic = manager.loadMagic(save.getMagic());
        }

        if (savedInstanceState == null) {
            startPage();
        }
    }

    public Magic getMagic() {
        return magic;
    }

    public Save getSave() {
        return save;
    }

    /**
     * The save's name, which is also its folder under the work dir.
     */
    public String getName() {
        return save.getName();
    }

    /**
     * The magic's folder under assets/magics/.
     */
    public String getMagicName() {
        return magic.getPath();
    }

    public void setEdited(boolean edited) {
        this.edited = edited;
    }

    /**
     * Shows the start page for 0, the build page for 10, and picture step <page> otherwise.
     */
    public void changePage(int page) {
        if (page == START_PAGE) {
            startPage();
        } else if (page == BUILD_PAGE) {
            buildPage();
        } else {
            loadPicture(page);
        }
    }

    public void startPage() {
        show(new StartFragment());
    }

    public void loadPicture(int step) {
        Fragment fragment = new PictureFragment();
        Bundle arguments = new Bundle();
        arguments.putInt("STEP", step);
        fragment.setArguments(arguments);
        show(fragment);
    }

    public void buildPage() {
        show(new BuildFragment());
    }

    private void show(Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, fragment)
                .commit();
    }
}
