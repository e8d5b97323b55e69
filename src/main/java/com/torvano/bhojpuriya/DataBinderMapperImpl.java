/*
 * Maps bound layouts to binding classes in both directions. getDataBinder turns a layout id and
 * its inflated root view into the matching binding, and getLayoutId turns the tag that data
 * binding puts on a layout's root back into that layout id. The androidx.databinding mapper
 * registers this one through addMapper, so it is asked about each bound layout the app inflates.
 * Both methods name the same seven layouts, and they must stay in step for a tag and its id to
 * lead to one binding.
 */
package com.torvano.bhojpuriya;

import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.ui.binding.ArtistsFragmentBinding;
import app.ui.binding.LinearGroupRoundedImageTextBinding;
import app.ui.binding.LinearImageTextBinding;
import app.ui.binding.ProgressFrameBinding;
import app.ui.binding.RelativeRoundedImageTextBinding;
import app.ui.binding.RoundedLinearImageTextBinding;
import app.ui.binding.SearchFragmentBinding;

/**
 * Maps each bound layout of the app to its binding class, as the data-binding compiler would.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // Each id is tested in turn; an id that is not listed falls through to null, meaning this
        // mapper has no binding for that layout.
        if (layoutId == R.layout.fragment_home) return new ArtistsFragmentBinding(component, view);
        if (layoutId == R.layout.fragment_search) return new SearchFragmentBinding(component, view);
        if (layoutId == R.layout.fragment_live_tv_list) return new ProgressFrameBinding(component, view);
        if (layoutId == R.layout.adapter_artists) return new RelativeRoundedImageTextBinding(component, view);
        if (layoutId == R.layout.adapter_songs) return new RoundedLinearImageTextBinding(component, view);
        if (layoutId == R.layout.adapter_games) return new LinearImageTextBinding(component, view);
        if (layoutId == R.layout.adapter_tv_list) return new LinearGroupRoundedImageTextBinding(component, view);
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        // No bound layout has a merge root.
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        // Root tags read "layout/<name>_0".
        if (tag == null || !tag.startsWith("layout/")) return 0;
        // The name runs from just after the prefix to the last underscore, so the index suffix is
        // cut and underscores inside the name stay: "layout/adapter_tv_list_0" gives
        // "adapter_tv_list".
        String name = tag.substring("layout/".length(), tag.lastIndexOf('_'));
        switch (name) {
            case "fragment_home": return R.layout.fragment_home;
            case "fragment_search": return R.layout.fragment_search;
            case "fragment_live_tv_list": return R.layout.fragment_live_tv_list;
            case "adapter_artists": return R.layout.adapter_artists;
            case "adapter_songs": return R.layout.adapter_songs;
            case "adapter_games": return R.layout.adapter_games;
            case "adapter_tv_list": return R.layout.adapter_tv_list;
            // A tag naming another layout maps to 0, the same answer as a tag without the prefix.
            default: return 0;
        }
    }

    @Override
    public String convertBrIdToString(int id) {
        return null;
    }
}
