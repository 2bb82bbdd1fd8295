/*
 * Hosts the calculator view in an activity whose light or dark theme comes from a stored
 * preference. onCreate applies the theme before inflating, wires the reset button and restores
 * saved triangle, circle and view-mode data. The menu action flips the preference and recreates
 * the activity, so onCreate runs again with the other theme. onSaveInstanceState packs both
 * shapes' six-value bundles and the view mode into one array for that restore.
 */
package at.enk.geometrycalculator;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

public class GeometryCalculator extends AppCompatActivity {


    static final String LTAG = "GeoCalcMain";

    protected HybridViewAnimated hybridView;
    protected Button r_button;
    static final String BUNDLE_TAG = "GEOMETRY_DATA";

    static final String THEME_PREFERENCE_BOOL_KEY = "THEME_PREF_BOOL";

    private int ThemeResourceId = 0;
    private boolean useDarkTheme = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The setTheme override ignores the passed id (0 here) and picks the style from the
        // preference; it must run before setContentView so the layout inflates with that style.
        setTheme(ThemeResourceId);
        setContentView(R.layout.activity_dreieck_rechner_relative);

        Toolbar toolbar = findViewById(R.id.my_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(true);

        TypedValue typedValue = new TypedValue();
        // Resolves colorPrimary of the just-applied theme so the view's stroke color matches it.
        getTheme().resolveAttribute(R.attr.colorPrimary, typedValue, true);

        hybridView = findViewById(R.id.triangle_view);
        r_button = findViewById(R.id.button_reset);

        hybridView.setStrokeColor(typedValue.data);
        hybridView.setAppThemeResourceId(ThemeResourceId, useDarkTheme);

        r_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hybridView.reset();
            }
        });


        // Present after rotation or a theme toggle; the array's last element is the view mode, and
        // any exception, such as from a missing array, is caught and printed.
        if (savedInstanceState != null) try {
            double[] bundle = savedInstanceState.getDoubleArray(BUNDLE_TAG);
            hybridView.restore(bundle);
            hybridView.setViewMode(bundle[bundle.length - 1]);
        } catch (Exception e) {

            e.printStackTrace();
        }

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_invert) {
            SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
            // XOR with true flips the flag.
            useDarkTheme ^= true;
            // commit writes synchronously, so the setTheme call during recreate already reads the
            // new value.
            edit.putBoolean(THEME_PREFERENCE_BOOL_KEY, useDarkTheme)
                    .commit();

            recreate();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The dark theme gets its own menu resource.
        getMenuInflater().inflate(useDarkTheme ? R.menu.actionbar_menu_dark : R.menu.actionbar_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void setTheme(int resid) {
        useDarkTheme = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean(THEME_PREFERENCE_BOOL_KEY, false);
        if (useDarkTheme) ThemeResourceId = R.style.AppThemeDark;
        else ThemeResourceId = R.style.AppTheme;
        super.setTheme(ThemeResourceId);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Layout: indices 0-5 triangle, 6-11 circle, 12 view mode, matching what onCreate reads
        // back.
        double[] triangleBundle = hybridView.triangle.getBundle();
        double[] circleBundle = hybridView.circle.getBundle();

        double[] serialize = new double[]{
                triangleBundle[0], triangleBundle[1],
                triangleBundle[2], triangleBundle[3],
                triangleBundle[4], triangleBundle[5],
                circleBundle[0], circleBundle[1],
                circleBundle[2], circleBundle[3],
                circleBundle[4], circleBundle[5],
                hybridView.getViewMode()};

        outState.putDoubleArray(BUNDLE_TAG, serialize);
    }

}
