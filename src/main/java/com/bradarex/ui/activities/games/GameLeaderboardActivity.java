/*
 * Shows a leaderboard of player names beside their game_time values, fetched from the server for
 * the user id stored under "USERID". onCreate binds the views and shows a waiting message in
 * lblNoData. It sends the request only when Methods.isDeviceConnected reports a connection. The
 * Retrofit callback then either shows the list through a CustomListAdapter or hides it and shows a
 * no-data message. An empty result and a failed request end in the same no-data state. The adapter
 * reads rows straight from the list it was given and reuses row views through a Holder kept in
 * each view's tag.
 */
package com.bradarex.ui.activities.games;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.app.bradarex.R;
import com.bradarex.app.App;
import com.bradarex.app.BaseActivity;
import com.bradarex.utils.Methods;
import com.bradarex.utils.SPManager;
import com.bradarex.ws.models.Game;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class GameLeaderboardActivity extends BaseActivity
{
    ListView lv_board;
    TextView lblNoData;
    Button btnClose;

    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_leaderboard);
        lv_board = (ListView) findViewById(R.id.activity_game_leaderboard_list_view);
        btnClose = (Button) findViewById(R.id.activity_game_leaderboard_btn_close);
        lblNoData = (TextView) findViewById(R.id.activity_game_leaderboard_lbl_nodata);
        // This waiting text stays until a callback replaces it, so when the device is offline and
        // no request is made, it remains on screen below the smallToast message.
        lblNoData.setText(R.string.getting_data_please_wait);
        btnClose.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });

        if (Methods.isDeviceConnected(this))
        {
            // The id comes from SPManager under the "USERID" key, the same key the game menu uses
            // for its advertising request.
            getLeaderboardData(SPManager.retriveInt("USERID"));
        }
        else
        {
            smallToast(getString(R.string.msg_check_internet_connection));
        }


    }

    /**
     * Create list view with player details and score
     */
    private void getLeaderboardData(final int userid)
    {
        // The int id is sent as a string by concatenation, so 42 becomes "42".
        App.getRetroInterfaceInstance().getGameList(userid + "", new Callback<ArrayList<Game>>()
        {
            @Override
            public void success(ArrayList<Game> result, Response response)
            {
                vLog("response = " + response);
                vLog("result.size() = " + result.size());

                // Only a non-empty result shows the list: with 3 entries the list becomes visible
                // with 3 rows; with 0 the list is hidden and the message shown instead.
                if (result.size() > 0)
                {
                    lv_board.setVisibility(View.VISIBLE);
                    lblNoData.setVisibility(View.GONE);
                    // The adapter is given the callback's list object itself, so rows come
                    // straight from the server result.
                    lv_board.setAdapter(new CustomListAdapter(GameLeaderboardActivity.this, result));

                }
                else
                {
                    lv_board.setVisibility(View.GONE);
                    lblNoData.setVisibility(View.VISIBLE);
                    lblNoData.setText("Sorry! No data found");
                }
            }

            @Override
            public void failure(RetrofitError err)
            {
                // A failure ends in the same hidden-list, no-data state as an empty result; only
                // the smallToast message tells the two apart.
                vLog(err.getMessage());
                smallToast("Failed to get Leaderboard data");
                lv_board.setVisibility(View.GONE);
                lblNoData.setVisibility(View.VISIBLE);
                lblNoData.setText("Sorry! No data found");
            }
        });
    }

    /**
     * List View adapter
     *
     */
    private class CustomListAdapter extends BaseAdapter
    {
        // context object
        Context ctx;
        // store list data
        ArrayList<Game> gameScoreList;
        /**
         * Reassigned from the activity on every getView call rather than in the constructor.
         */
        LayoutInflater inflater;

        /**
         * Constructor
         */
        private CustomListAdapter(Context ct, ArrayList<Game> list)
        {
            ctx = ct;
            gameScoreList = list;
        }

        /**
         * return list data total count
         */
        @Override
        public int getCount()
        {
            // A null list reports zero rows, so the ListView draws nothing instead of failing
            // here.
            return gameScoreList == null ? 0 : gameScoreList.size();
        }

        /**
         * return list model
         */
        @Override
        public Game getItem(int position)
        {
            // No bounds check; the ListView only asks for positions 0 to getCount() - 1.
            return gameScoreList.get(position);
        }

        /**
         * return current position
         */
        @Override
        public long getItemId(int position)
        {
            // The row position doubles as the id; the list is never changed after the adapter is
            // built, so position and row stay matched.
            return position;
        }

        /**
         * get each item view using the Holder pattern
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            Holder holder = null;
            inflater = getLayoutInflater();
            View view = convertView;
            // A view is inflated and its Holder built only when the ListView has no recycled row
            // to offer. The Holder is stored as the view's tag so that later reuse skips the
            // findViewById lookups.
            if (view == null)
            {
                view = inflater.inflate(R.layout.leaderboard_item, parent, false);
                holder = new Holder();
                holder.lblName = (TextView) view.findViewById(R.id.leaderboard_item_lbl_name);
                holder.lblScore = (TextView) view.findViewById(R.id.leaderboard_item_lbl_score);

                view.setTag(holder);
            }
            else
            {
                holder = (Holder) view.getTag();
            }
            // Both labels are set on every call, fresh or recycled, so a reused row never keeps
            // the previous player's text.
            holder.lblName.setText(gameScoreList.get(position).username);
            holder.lblScore.setText(gameScoreList.get(position).game_time);
            return view;
        }

        /**
         * Holder pattern for list view item
         */
        class Holder
        {
            TextView lblName, lblScore;
        }
    }
}
