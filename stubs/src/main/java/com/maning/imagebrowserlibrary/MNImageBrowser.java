// Stand-in for the MNImageBrowser library (not served here): with(context)...show(view) opens
// MNImageBrowserActivity on the image list at the current position. The engine is not parcelable,
// so the settings reach the activity through a static holder.
package com.maning.imagebrowserlibrary;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import java.util.ArrayList;

public class MNImageBrowser {
    static ArrayList<String> imageList = new ArrayList<>();
    static int currentPosition;
    static ImageEngine imageEngine;

    private final Context context;
    private ArrayList<String> images = new ArrayList<>();
    private int position;
    private ImageEngine engine;

    private MNImageBrowser(Context context) {
        this.context = context;
    }

    public static MNImageBrowser with(Context context) {
        return new MNImageBrowser(context);
    }

    public MNImageBrowser setCurrentPosition(int position) {
        this.position = position;
        return this;
    }

    public MNImageBrowser setImageEngine(ImageEngine imageEngine) {
        engine = imageEngine;
        return this;
    }

    public MNImageBrowser setImageList(ArrayList<String> list) {
        images = list == null ? new ArrayList<String>() : new ArrayList<>(list);
        return this;
    }

    public void show(View view) {
        if (images.isEmpty() || engine == null) return;
        imageList = images;
        currentPosition = Math.max(0, Math.min(position, images.size() - 1));
        imageEngine = engine;
        Intent intent = new Intent(context, MNImageBrowserActivity.class);
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
