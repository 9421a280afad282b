/*
 * Hosts one fragment named in the launch intent: onCreate resolves the name through FRAGMENTS,
 * builds the fragment through its no-argument constructor, gives it the argument bundle and adds
 * it over the window content before onCreate returns; a recreated screen only looks up the
 * fragment the fragment manager restored.
 */
package com.dalterex.base.ui.activity;

import com.xiaojinzi.component.anno.RouterAnno;

/** Route modbase/common_activity: the screen that hosts a fragment it is handed. */
@RouterAnno(host = "modbase", path = "common_activity")
public class CommonFragmentActivity extends BaseActivity {
    /** Extras: the fragment (a @FragmentAnno name or a class name), its arguments, the title. */
    public static final String EXTRA_FRAGMENT = "fragment_name";
    public static final String EXTRA_ARGS = "fragment_args";
    public static final String EXTRA_TITLE = "title";

    /** The @FragmentAnno names of the app's fragments and their classes. */
    private static final java.util.Map<String, String> FRAGMENTS = new java.util.HashMap<>();

    static {
        FRAGMENTS.put("fragment.album", "com.dalterex.app.ui.activity.fragment.AlbumTabFragment");
        FRAGMENTS.put("fragment.magic_sky", "com.dalterex.app.ui.activity.fragment.MagicSkyFragment");
    }

    public androidx.fragment.app.Fragment fragment;

    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String title = getIntent().getStringExtra(EXTRA_TITLE);
        if (title != null) {
            setTitle(title);
        }
        // After a recreation the fragment manager has already re-added the old fragment, so adding
        // a new one here would stack a second copy on the content view.
        if (savedInstanceState != null) {
            fragment = getSupportFragmentManager().findFragmentById(android.R.id.content);
            return;
        }
        String name = getIntent().getStringExtra(EXTRA_FRAGMENT);
        // Names missing from the map are taken as class names; a null extra reaches Class.forName,
        // whose exception lands in the catch and closes the screen.
        String className = FRAGMENTS.containsKey(name) ? FRAGMENTS.get(name) : name;
        try {
            fragment = (androidx.fragment.app.Fragment) Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            android.util.Log.e(TAG, "no fragment " + name, e);
            finish();
            return;
        }
        fragment.setArguments(getIntent().getBundleExtra(EXTRA_ARGS));
        getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
    }
}
