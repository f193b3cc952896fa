/*
 * Shows three grids for choosing the recording direction, a quality level and a game, each backed
 * by a CommonAdapter over an in-memory list. initPermission makes the status bar translucent on
 * API 19 and later, sets the layout and runs initAll. initAll finds the grids, fills the lists,
 * binds the adapters and installs click listeners. The selected direction and quality positions
 * live in int fields that the adapters' convert reads; a click stores the new position and calls
 * notifyDataSetChanged to redraw the highlight.
 */
package com.talvetra.liveaid.module.screen;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;

import com.talvetra.liveaid.R;
import com.talvetra.liveaid.module.base.BaseActivity;
import com.talvetra.liveaid.module.baseview.CommonAdapter;
import com.talvetra.liveaid.module.baseview.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class ScreenActivity extends BaseActivity<ScreenContract.Presenter> {


    /**
     * These hold the highlighted direction and quality positions. With 0, the first entry of each
     * grid is highlighted until the user taps another.
     */
    private int directionSelected=0;
    private int articulationSelected=0;
    private int gameSelected=0;

    private GridView directionGrid;
    private CommonAdapter directionAdapter;
    private List<String> directionItems=new ArrayList<>();


    private GridView articulationGrid;
    private CommonAdapter articulationAdapter;
    private List<String> articulationItems=new ArrayList<>();

    private GridView gameGrid;
    private CommonAdapter gameAdapter;
    private List<AidAppInfo> gameItems=new ArrayList<>();


    public static Intent createIntent(Context context) {
        return new Intent(context, ScreenActivity.class);
    }

    @Override
    protected void initPermission(Bundle savedInstanceState) {
        super.initPermission(savedInstanceState);
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.activity_screen);
        initAll();

    }

    private void initAll() {
        initData();
        // The grids must be found before adapters are set on them and the lists filled before
        // binding. The adapters must exist before initView's listeners call notifyDataSetChanged
        // on them.
        initItemData();
        initAdapters();
        initView();


    }

    @Override
    protected void initData() {
        directionGrid=(GridView) findViewById(R.id.gv_direction);
        articulationGrid=(GridView) findViewById(R.id.gv_articulation);
        gameGrid=(GridView) findViewById(R.id.gv_game);

    }

    /**
     * The lists are appended to rather than replaced, so running this twice on one activity would
     * show every entry twice. Direction gets two entries (landscape and portrait recording) and
     * quality gets three, so valid positions are 0–1 and 0–2.
     */
    private void initItemData(){
        directionItems.add("横屏录制");
        directionItems.add("竖屏录制");

        articulationItems.add("流程");
        articulationItems.add("高清");
        articulationItems.add("超清");

        gameItems.add(new AidAppInfo("王者荣耀","com.tencent.tmgp.sgame",-1));
        gameItems.add(new AidAppInfo("阴阳师","com.netease.onmyoji",-1));
        gameItems.add(new AidAppInfo("贪吃蛇大作战","com.wepie.snake",-1));
        gameItems.add(new AidAppInfo("球球大作战","com.ztgame.bob",-1));
        gameItems.add(new AidAppInfo("欢乐斗地主","com.qqgame.hlddz",-1));
        gameItems.add(new AidAppInfo("其他","0",-1));


    }



    private void initAdapters() {
        // convert compares the holder's position with directionSelected on every bind, so the
        // highlight depends only on that field. For example, after tapping the second cell
        // directionSelected is 1, and the redraw gives cell 1 screen_config_select and cell 0
        // screen_config_normal.
        directionGrid.setAdapter(directionAdapter=new CommonAdapter<String>(getSelf(),directionItems,R.layout.view_screen_config_item) {
            @Override
            public void convert(ViewHolder holder, String item) {
                holder.setText2(R.id.tv_name, item);
                if(ScreenActivity.this.directionSelected==holder.getPosition()){
                    holder.findView(R.id.vi_swtich).setBackgroundResource(R.drawable.screen_config_select);
                }else{
                    holder.findView(R.id.vi_swtich).setBackgroundResource(R.drawable.screen_config_normal);
                }
            }
        });
        // Uses the same highlighting scheme as the direction grid, driven by articulationSelected
        // over three entries.
        articulationGrid.setAdapter(articulationAdapter=new CommonAdapter<String>(getSelf(),articulationItems,R.layout.view_screen_config_item) {
            @Override
            public void convert(ViewHolder holder, String item) {
                holder.setText2(R.id.tv_name, item);
                if(ScreenActivity.this.articulationSelected==holder.getPosition()){
                    holder.findView(R.id.vi_swtich).setBackgroundResource(R.drawable.screen_config_select);
                }else{
                    holder.findView(R.id.vi_swtich).setBackgroundResource(R.drawable.screen_config_normal);
                }
            }
        });
      // Game cells show only the name with the selection indicator hidden, and initView installs
      // no click listener for this grid.
      gameGrid.setAdapter(gameAdapter=new CommonAdapter<AidAppInfo>(getSelf(),gameItems,R.layout.view_screen_config_item) {
            @Override
            public void convert(ViewHolder holder, AidAppInfo appInfo) {
                holder.setText2(R.id.tv_name, appInfo.getName());
                holder.findView(R.id.vi_swtich).setVisibility(View.GONE);
            }
        });

    }

    @Override
    protected void initView() {
        // A tap only records the position and asks the adapter to rebind; within this class the
        // choice is read only by convert.
        directionGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                directionSelected =position;
                directionAdapter.notifyDataSetChanged();
            }
        });
        articulationGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                articulationSelected =position;
                articulationAdapter.notifyDataSetChanged();
            }
        });
    }


    /**
     * Game entry for the grid, holding a display name, a package name and a mutable int type. This
     * activity reads only getName.
     */
    class AidAppInfo{

        private String name;
        private String packageName;
        private int type;

        public AidAppInfo(String name, String packageName, int type) {
            this.name = name;
            this.packageName = packageName;
            this.type = type;
        }

        public String getName() {
            return name;
        }

        public String getPackageName() {
            return packageName;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }
    }
}
