/*
 * Shows a bottom popup with a cancel/confirm bar and three wheels for picking province, city and
 * district, read once from a JSON asset at construction. Changing listeners chain the wheels: a
 * province change rebuilds the city adapter and then the district adapter, and a city change
 * rebuilds only the district adapter, each from the wheels' current indexes. Confirm dismisses the
 * popup and passes an AddressData for those three indexes to the callback; cancel only dismisses.
 * The popup and wheels are built once, so repeated show() calls reuse them.
 */
package com.tordero.ggl.wheel.activity;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tordero.ggl.data.AddressData;
import com.tordero.ggl.util.wheel.widget.OnWheelChangedListener;
import com.tordero.ggl.util.wheel.widget.WheelView;
import com.tordero.ggl.wheel.listener.IWidgetCallBack;
import com.tordero.ggl.wheel.widget.adapters.ArrayWheelAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Province / city / district picker: a popup at the bottom of parent with three wheels, whose
 * places come from the assets file address.json. Confirming hands the choice to the callback
 * with the command "SELECT_PROV_CITY_DIST".
 */
public class WheelSelectActivity {
    /**
     * Passed along with the result so a callback shared by several widgets can tell this one's
     * result apart.
     */
    public static final String SELECT_PROV_CITY_DIST = "SELECT_PROV_CITY_DIST";
    private static final String ADDRESS_FILE = "address.json";

    private final ViewGroup parent;
    private final IWidgetCallBack callBack;
    /** The provinces: each {"name": ..., "city": [{"name": ..., "area": [...]}, ...]}. */
    private final JSONArray provinces;
    private final PopupWindow popupWindow;
    private final WheelView provWheel;
    private final WheelView cityWheel;
    private final WheelView areaWheel;

    /**
     * The views are made on parent's context (the activity's), which the popup window needs.
     */
    public WheelSelectActivity(Context context, LayoutInflater inflater, ViewGroup parent,
            AssetManager assetManager, IWidgetCallBack callBack) {
        this.parent = parent;
        this.callBack = callBack;
        // Read before any view is built; a missing or malformed file makes the constructor throw
        // IllegalStateException.
        this.provinces = readProvinces(assetManager);
        Context viewContext = parent.getContext();

        LinearLayout content = new LinearLayout(viewContext);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(0xFFFFFFFF);

        LinearLayout bar = new LinearLayout(viewContext);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        bar.setBackgroundColor(0xFFF2F2F2);
        TextView cancel = newButton(viewContext, "取消");
        TextView confirm = newButton(viewContext, "确定");
        bar.addView(cancel);
        // A zero-width spacer with weight 1 takes all spare width, pushing cancel to the left edge
        // and confirm to the right.
        bar.addView(new View(viewContext), new LinearLayout.LayoutParams(0, 1, 1));
        bar.addView(confirm);
        content.addView(bar, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout wheels = new LinearLayout(viewContext);
        wheels.setOrientation(LinearLayout.HORIZONTAL);
        provWheel = new WheelView(viewContext);
        cityWheel = new WheelView(viewContext);
        areaWheel = new WheelView(viewContext);
        // Zero width with weight 1 gives the three wheels equal columns.
        wheels.addView(provWheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        wheels.addView(cityWheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        wheels.addView(areaWheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        content.addView(wheels, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // The province adapter must be set before updateCities, which reads provWheel's current
        // index.
        provWheel.setViewAdapter(new ArrayWheelAdapter(viewContext, names(provinces)));
        updateCities();
        provWheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                updateCities();
            }
        });
        cityWheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                updateAreas();
            }
        });

        // Focusable, so the popup receives key events such as Back.
        popupWindow = new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A background lets a touch outside the popup or Back close it.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setOutsideTouchable(true);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup closes before the callback runs, so the callback sees it already
                // dismissed.
                popupWindow.dismiss();
                callBack.onItemCallBack(getSelection(), SELECT_PROV_CITY_DIST);
            }
        });
    }

    /** Shows the picker at the bottom of parent's window, with the wheels as they were left. */
    public void show() {
        popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    private AddressData getSelection() {
        // Each level is indexed inside the one above: wheel indexes (2, 0, 3) give
        // provinces[2].city[0].area[3].
        JSONObject prov = provinces.optJSONObject(provWheel.getCurrentItem());
        JSONObject city = prov.optJSONArray("city").optJSONObject(cityWheel.getCurrentItem());
        String area = city.optJSONArray("area").optString(areaWheel.getCurrentItem());
        return new AddressData(prov.optString("name"), city.optString("name"), area);
    }

    /** Shows the cities of the current province, from its first city, and that city's districts. */
    private void updateCities() {
        // After replacing the city adapter it chains to updateAreas, so the district wheel follows
        // as well.
        JSONArray cities = provinces.optJSONObject(provWheel.getCurrentItem()).optJSONArray("city");
        cityWheel.setViewAdapter(new ArrayWheelAdapter(cityWheel.getContext(), names(cities)));
        updateAreas();
    }

    /** Shows the districts of the current city, from the first. */
    private void updateAreas() {
        JSONArray areas = provinces.optJSONObject(provWheel.getCurrentItem()).optJSONArray("city")
                .optJSONObject(cityWheel.getCurrentItem()).optJSONArray("area");
        // Districts are plain strings rather than objects with a name, so names() does not apply
        // here.
        String[] names = new String[areas.length()];
        for (int i = 0; i < names.length; i++) {
            names[i] = areas.optString(i);
        }
        areaWheel.setViewAdapter(new ArrayWheelAdapter(areaWheel.getContext(), names));
    }

    private static String[] names(JSONArray places) {
        String[] names = new String[places.length()];
        for (int i = 0; i < names.length; i++) {
            names[i] = places.optJSONObject(i).optString("name");
        }
        return names;
    }

    private static JSONArray readProvinces(AssetManager assetManager) {
        try {
            InputStream in = assetManager.open(ADDRESS_FILE);
            try {
                // The whole stream is collected first and decoded once at the end, so a multibyte
                // UTF-8 character split across two 4096-byte reads still decodes correctly.
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
                return new JSONArray(out.toString("UTF-8"));
            } finally {
                // Closes the stream also when parsing throws.
                in.close();
            }
        } catch (IOException | JSONException e) {
            // The checked I/O and JSON exceptions are wrapped so the constructor needs no throws
            // clause.
            throw new IllegalStateException("cannot read assets/" + ADDRESS_FILE, e);
        }
    }

    private static TextView newButton(Context context, String text) {
        TextView button = new TextView(context);
        // 12 dp rounded to pixels: at density 1.5 this is 18 px on every side.
        int padding = Math.round(12 * context.getResources().getDisplayMetrics().density);
        button.setPadding(padding, padding, padding, padding);
        button.setText(text);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        button.setTextColor(0xFF333333);
        return button;
    }
}
