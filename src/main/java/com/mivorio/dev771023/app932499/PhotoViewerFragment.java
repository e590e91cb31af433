/*
 * Builds one photo page from its arguments bundle and shows the asset image, either from
 * ImageCache or through an ImageLoadTask. The viewer can toggle the caption. The caption state is
 * stored in the arguments bundle, so a value set through setCaptionState survives recreation and
 * is reapplied in onCreateView.
 */
package com.mivorio.dev771023.app932499;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One page of the photo viewer: the photo with its title and caption.
 */
public class PhotoViewerFragment extends Fragment {
    private static final String ARG_ASSET = "asset";
    private static final String ARG_TITLE = "title";
    private static final String ARG_CAPTION = "caption";
    private static final String ARG_CAPTION_STATE = "caption_state";

    private ImageCache imageCache;
    private View captionView;

    public static PhotoViewerFragment newInstance(String asset, String title, String caption,
                                                  boolean captionState, ImageCache imageCache) {
        PhotoViewerFragment fragment = new PhotoViewerFragment();
        Bundle args = new Bundle();
        args.putString(ARG_ASSET, asset);
        args.putString(ARG_TITLE, title);
        args.putString(ARG_CAPTION, caption);
        args.putBoolean(ARG_CAPTION_STATE, captionState);
        fragment.setArguments(args);
        // The cache is kept in a plain field, not in the arguments, so it is lost when the system
        // recreates the fragment; onCreateView then falls back to the singleton.
        fragment.imageCache = imageCache;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.photo_viewer_fragment, container, false);
        Bundle args = getArguments();
        String asset = args.getString(ARG_ASSET);
        ((TextView) view.findViewById(R.id.photo_title)).setText(args.getString(ARG_TITLE));
        captionView = view.findViewById(R.id.photo_caption);
        ((TextView) captionView).setText(args.getString(ARG_CAPTION));

        ImageView photo = (ImageView) view.findViewById(R.id.photo);
        // A page restored after recreation was not handed the cache.
        if (imageCache == null) {
            imageCache = ImageCache.getInstance(getActivity());
        }
        // The tag is set before loading because ImageLoadTask shows its result only while the tag
        // still equals this asset. A view that has since asked for another file ignores the late
        // result.
        photo.setTag(asset);
        BitmapDrawable drawable = imageCache.loadDrawable(asset, new ImageLoadTask(photo, asset));
        // On a cache hit the image is shown now and the tag cleared; loadDrawable starts a task
        // only on a miss.
        if (drawable != null) {
            photo.setImageDrawable(drawable);
            photo.setTag(null);
        }
        // The photo's long-press menu is handled by the host activity.
        getActivity().registerForContextMenu(photo);
        // Passing false skips the extra layout request during creation.
        setCaptionState(args.getBoolean(ARG_CAPTION_STATE), false);
        return view;
    }

    /**
     * Shows or hides the caption; updateSize lays the page out again at once.
     */
    public void setCaptionState(boolean captionState, boolean updateSize) {
        // Stored even before the view exists, so onCreateView applies it later. This relies on the
        // arguments that newInstance sets.
        getArguments().putBoolean(ARG_CAPTION_STATE, captionState);
        // captionView is null before onCreateView, so an early call only updates the argument.
        if (captionView != null) {
            captionView.setVisibility(captionState ? View.VISIBLE : View.GONE);
            if (updateSize) {
                captionView.getRootView().requestLayout();
            }
        }
    }
}
