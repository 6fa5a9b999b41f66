/*
 * Tutorial screen shown fullscreen, with the header text set to "Tutorial" and a visible back
 * arrow that finishes the activity. findCachedView memoises findViewById lookups by id in a lazily
 * created map.
 */
package com.dorlelor;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashMap;

public final class TutorialActivity extends BaseActivity {
    private HashMap<Integer, View> viewCache;

    /**
     * Cache entries are valid only for the current content view, so lookups must come after
     * setContentView. A null lookup is stored as well, but since get then returns null, the next
     * call searches again.
     */
    public View findCachedView(int id) {
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }

        View view = viewCache.get(id);

        if (view == null) {
            view = findViewById(id);
            viewCache.put(id, view);
        }

        return view;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tutorial);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        TextView headerTextView = (TextView) findCachedView(R.id.header_text);

        headerTextView.setText("Tutorial");
        ImageView backArrow = (ImageView) findCachedView(R.id.backArrow);

        // The arrow starts hidden in the layout; finish returns to the activity that started this
        // one, e.g. PythagoreanActivity through its tutorial menu item.
        backArrow.setVisibility(View.VISIBLE);
        backArrow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }
}
