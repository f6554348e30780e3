/*
 * Hosts one pager page. onCreate reads the page's index from its arguments, looks up that tab's
 * "type" in MainActivity.homeTabsData and picks a model class. onCreateView then hands view
 * building to that model. The models come from ViewModelProviders scoped to this fragment, so a
 * model and its loaded rows outlive the re-creation of the fragment's view.
 */
package com.ty.carWallpapers.ui.main;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import com.ty.carWallpapers.MainActivity;
import com.ty.carWallpapers.adapter.WallPaperAdapter;
import com.ty.carWallpapers.model.WallPaper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A placeholder fragment containing a simple view.
 */
public class PlaceholderFragment extends Fragment {

    /**
     * The same key is used by newInstance to store the index and by onCreate to read it back.
     */
    private static final String ARG_SECTION_NUMBER = "section_number";

    /**
     * This is null when the fragment came through the no-argument constructor.
     */
    private final Context mContext;

    private BaseFragmentModel pageViewModel;
    private List<WallPaper> wallPaperList = new ArrayList<>();

    private  WallPaperAdapter adapter;
    private List<String> tabsKey=new ArrayList<String>();
    private HashMap homeDataList =new HashMap();
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                if (adapter != null) adapter.notifyDataSetChanged();
            }
        }
    };

    // The framework re-creates a restored fragment through this constructor. Its section number
    // comes back with the arguments.
    public PlaceholderFragment() {
        this(null);
    }

    public PlaceholderFragment(Context mContext) {
        this.mContext = mContext;
    }

    public static PlaceholderFragment newInstance(Context mContext, int index) {
        PlaceholderFragment fragment = new PlaceholderFragment(mContext);
        Bundle bundle = new Bundle();
        bundle.putInt(ARG_SECTION_NUMBER, index);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the index stays 0, so tab 0's type and data are used.
        int index =0;
        if (getArguments() != null) {
            index= getArguments().getInt(ARG_SECTION_NUMBER);
        }
        String type =  MainActivity.homeTabsData.getJSONObject(index).getString("type");
        // If the tab has no "type", getString gives null, and a switch on a null String throws
        // NullPointerException.
        switch(type) {
            case "albums":
                pageViewModel = ViewModelProviders.of(this).get(AlbumsListViewModel.class);
                break;
            case "item":
                pageViewModel = ViewModelProviders.of(this).get(ItemListViewModel.class);
                ((ItemListViewModel) pageViewModel).setShowPlaceName("Popular");
                break;
            case "favorite":
                // Favorites reuse ItemListViewModel. The list type has to be set before the first
                // getRootView, because initData checks it to skip the preloaded entries.
                pageViewModel = ViewModelProviders.of(this).get(ItemListViewModel.class);
                ((ItemListViewModel) pageViewModel).setListType(BaseFragmentModel.LIST_TYPE_FAVORITE);
                break;
            default:
                pageViewModel = ViewModelProviders.of(this).get(PageViewModel.class);
                break;
        }
        // This runs on every onCreate, before onCreateView, so initData reads the right tab.
        pageViewModel.setIndex(index);
    }

    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        // The model builds a fresh view on each call, while its data list carries over.
        return pageViewModel.getRootView(inflater, container,savedInstanceState);
    }
}
