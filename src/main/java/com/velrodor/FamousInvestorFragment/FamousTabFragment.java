/*
 * Shows a pull-to-refresh list of investor articles and opens a detail screen when a row is
 * tapped. On creation it clears the application's followList, asks MasterHttpUtil for the followed
 * master IDs through MasterListColl, and also requests the article feed. Once the IDs arrive,
 * MasterListColl merges them into intMsgList and followList and asks for a fresh feed. Each
 * article reply goes to ArticleListColl, which stops the refresh animation, sets the empty-view
 * text, and hands the bean to doMessage or processFBean depending on pageType. The adapter reads
 * message, so each change to it is followed by notifyDataSetChanged.
 */
package com.velrodor.FamousInvestorFragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velrodor.FamousHttpUtils.MasterHttpUtil;
import com.velrodor.FamousInvestor.FamousArticleDetailActivity;
import com.velrodor.FamousInvestorAdapter.SuperInvestorAdapter;
import com.velrodor.FamousInvestorBean.FamouseArticleBean;
import com.velrodor.FamousInvestorBean.MsgEntity;
import com.velrodor.UpApplication;
import com.velrodor.fragment.BaseFragment;
import com.velrodor.fragment.util.StockUtils;
import com.velrodor.metal.R;
import com.velrodor.trade.util.CommonUtil;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FamousTabFragment extends BaseFragment {
    private TextView emptyView;

    @ViewInject( id = R.id.famouseList )
    private PullToRefreshListView famouseList;
    @ViewInject( id = R.id.progressbar_loading )
    ProgressBar mProgressBar;
    SuperInvestorAdapter adapter;
    /**
     * Holds the application's followList; this fragment clears it on creation and after a failed
     * or empty follow reply, and fills it after a good one.
     */
    private UpApplication updata;
    /**
     * When true, a non-empty article reply goes straight to doMessage; when false, it goes through
     * processFBean, which first needs at least one followed ID. The value is also sent with each
     * onAllArticle request.
     */
    public Boolean pageType = true;
    /**
     * Set to true before a refresh request and to false once any article reply succeeds; each
     * onAllArticle call gets the value it holds at that moment.
     */
    public Boolean isfirstReq = true;
    /**
     * Pull-up cursor: the ID of the last article in message, set by doMessage. It stays -1 until a
     * reply first fills the list.
     */
    int moreArticleId = -1;
    /**
     * The adapter's rows come from this list, and item clicks index into it.
     */
    public List< MsgEntity > message = new ArrayList< MsgEntity >();
    /**
     * Followed master IDs with no duplicates; also given to the adapter, and used to mark an
     * opened article as followed.
     */
    public List< Integer > intMsgList = new ArrayList< Integer >();
    ArrayList< Integer > attAnalystIDList = null;
    String requestUrl = "";

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {
        rootView = inflater.inflate( R.layout.famous_home_list_fragment, container, false );
        updata = ( UpApplication ) getActivity().getApplication();
        // Cleared before the follow request goes out, so earlier IDs are not present while that
        // request is pending.
        updata.followList.clear();
        // The follow request is sent first, but the opType 0 request from initview may be answered
        // before or after it. doMessage drops an opType 0 reply once the list holds articles, so a
        // late one cannot overwrite the opType 1 reload.
        initdata();
        initview();
        return rootView;
    }

    public void initdata() {
        final MasterListColl ms = new MasterListColl();
        MasterHttpUtil.findCollMasterList( ms );
    }

    public void initview() {
        final ArticleListColl aa = new ArticleListColl();
        famouseList = ( PullToRefreshListView ) findViewById( R.id.famouseList );
        mProgressBar = ( ProgressBar ) findViewById( R.id.progressbar_loading );

        famouseList.getLoadingLayoutProxy( false, true ).setPullLabel( getResources().getText(
                R.string.up_pull ) );
        // BOTH allows pull-down (opType 1, full reload) and pull-up (opType 2, next page after
        // moreArticleId). Later code drops to PULL_FROM_START when no more pages are expected.
        famouseList.setMode( PullToRefreshBase.Mode.BOTH );
        MasterHttpUtil.onAllArticle( 0, aa, pageType, isfirstReq, moreArticleId, intMsgList );
        // Rows come from message and intMsgList, which the callbacks change in place before
        // calling notifyDataSetChanged.
        adapter = new SuperInvestorAdapter( getActivity(), message, intMsgList );
        famouseList.setOnRefreshListener( new PullToRefreshBase.OnRefreshListener2< ListView >() {

            @Override
            public void onPullDownToRefresh( PullToRefreshBase< ListView > refreshView ) {
                // A successful reply sets this back to false.
                isfirstReq = true;
                ArticleListColl aa = new ArticleListColl();
                MasterHttpUtil.onAllArticle( 1, aa, pageType, isfirstReq, moreArticleId, intMsgList );
            }

            @Override
            public void onPullUpToRefresh( PullToRefreshBase< ListView > refreshView ) {
                ArticleListColl aa = new ArticleListColl();
                // isfirstReq is not reset here, so after a successful reply a pull-up goes out
                // with false and the current moreArticleId cursor.
                MasterHttpUtil.onAllArticle( 2, aa, pageType, isfirstReq, moreArticleId, intMsgList );
            }
        } );

        famouseList.setAdapter( adapter );
        famouseList.setOnItemClickListener( mOnItemClickListener );

    }

    class MasterListColl implements MasterHttpUtil.onFollowHttpCallback {

        @Override
        public void onPre() {
        }
        @Override
        public void onSuc( String iString, String optype, int analystId, Object jobj ) {
            List< Integer > tempList = new ArrayList< Integer >();
            // A null body or the text "null" means no followed masters, so the shared followList
            // is emptied.
            if (iString != null && !iString.equals( "null" )) {
                try {
                    JSONObject object = ( JSONObject ) jobj;
                    // jobj must be a JSONObject whose "Msg" array holds integer IDs. A
                    // JSONException skips the merge, but the current intMsgList is still copied
                    // into followList.
                    JSONArray integers = object.getJSONArray( "Msg" );
                    for (int i = 0; i < integers.length(); i++) {
                        tempList.add( integers.getInt( i ) );
                    }

                    // Adds only new IDs, e.g. existing [3, 7] plus reply [7, 9] gives [3, 7, 9].
                    for (Integer intNumber : tempList) {
                        if (!intMsgList.contains( intNumber )) {
                            intMsgList.add( intNumber );
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                updata.followList.addAll( intMsgList );
            }
            else {
                updata.followList.clear();

            }
            // In both branches the article list is cleared and reloaded with opType 1, so it
            // matches the new follow state.
            isfirstReq = true;
            message.clear();
            allArticleGet( 1 );
        }

        @Override
        public void onFail() {
            // The toast appears only when a network is connected; offline, nothing is shown.
            if ( StockUtils.isNetWorkConnected( getActivity() ) ) {
                showToast( R.string.req_data_error );
            }
            updata.followList.clear();
        }
    }

    /**
     * Joins the followed IDs with commas, e.g. [3, 7, 9] gives "3,7,9", and returns null for an
     * empty list. processFBean uses it only to test whether any ID exists.
     */
    public String postMasterlist() {

        if (intMsgList != null && intMsgList.size() > 0) {
            String date = intMsgList.get( 0 ).toString();
            for (int i = 1; i < intMsgList.size(); i++) {
                date = date + "," + intMsgList.get( i ).toString();
            }
            return date;
        }
        return null;
    }

    public void allArticleGet( int i ) {
        ArticleListColl aa = new ArticleListColl();
        MasterHttpUtil.onAllArticle( i, aa, pageType, isfirstReq, moreArticleId, intMsgList );
    }
    class ArticleListColl implements MasterHttpUtil.onFollowHttpCallback {
        @Override
        public void onPre() {
            // Ends any running pull animation when the request begins; onSuc and onFail end it
            // again in case a pull started afterwards.
            if (famouseList != null && famouseList.isRefreshing()) {
                famouseList.onRefreshComplete();
            }
        }

        @Override
        public void onSuc( String s, String optype, int analystId, Object bean ) {
            mProgressBar.setVisibility( View.GONE );
            // A missing opType counts as 0, the initial-load code, so parseInt below gets a
            // number.
            if (optype == null || optype.isEmpty()) {
                optype = "0";
            }
            if (famouseList != null && famouseList.isRefreshing()) {
                famouseList.onRefreshComplete();
            }
            isfirstReq = false;
            // The empty view is built and attached only once; later calls only change its text.
            if (emptyView == null) {
                buildDefaultEmptyView( getResources().getString( R.string.track_list_nodata ) );

                famouseList.setEmptyView( emptyView );
            }
            else {
                buildDefaultEmptyView( getResources().getString( R.string.track_list_nodata ) );
            }
            // A reply with no articles turns off pull-up and leaves message unchanged.
            if (bean != null && ( ( FamouseArticleBean ) bean ).getMsg() != null && !( ( FamouseArticleBean ) bean ).getMsg().isEmpty()) {
                if (pageType) {
                    doMessage( ( FamouseArticleBean ) bean, Integer.parseInt( optype ) );

                }
                else {
                    processFBean( ( FamouseArticleBean ) bean, Integer.parseInt( optype ) );
                }
            }
            else {
                famouseList.setMode( PullToRefreshBase.Mode.PULL_FROM_START );
            }
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onFail() {
            mProgressBar.setVisibility( View.GONE );
            if (famouseList != null && famouseList.isRefreshing()) {
                famouseList.onRefreshComplete();
            }
            // Same one-time setup as in onSuc, but with a network-error text.
            if (emptyView == null) {
                buildDefaultEmptyView( "网络异常" );

                famouseList.setEmptyView( emptyView );
            }
            else {
                buildDefaultEmptyView( "网络异常" );
            }
            if ( StockUtils.isNetWorkConnected( getActivity() ) ) {
                showToast( R.string.req_data_error );
            }
            // Emptying message on failure lets the empty view with that text show.
            message.clear();
            adapter.notifyDataSetChanged();
        }

    }
    AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick( AdapterView< ? > parent, View view, int position, long id ) {
            // isFastDoubleClick filters rapid repeat taps, so one tap opens one detail screen.
            if (!CommonUtil.isFastDoubleClick()) {
                Intent intent = new Intent( getActivity(), FamousArticleDetailActivity.class );
                Boolean isFollow = false;
                Bundle bundle = new Bundle();
                // the pull-to-refresh header occupies position 0
                MsgEntity sEntity = message.get( position - 1 );
                // Tapping a row without a positive master ID does nothing.
                if (sEntity.getMasterID() > 0) {
                    if (intMsgList.contains( sEntity.getMasterID() )) {
                        isFollow = true;
                    }
                    bundle.putSerializable( "READ_DETAIL", sEntity );
                    bundle.putBoolean( "isFollow", isFollow );
                    intent.putExtras( bundle );

                    startActivityForResult( intent, 1 );
                }
            }
        }
    };

    /**
     * Keeps at most about 100 articles. Once the list holds 100 or more, only opType 1 replies are
     * used. opType 1 replaces the list, an opType 0 reply is dropped once the list already holds
     * articles, and any other value appends. The last item's ID becomes the cursor for the next
     * pull-up.
     */
    public void doMessage( FamouseArticleBean bean, int opType ) {

        if (0 == opType && !message.isEmpty()) {
            return;
        }
        if (message.size() < 100 || 1 == opType) {
            if (bean.getMsg() != null && !bean.getMsg().isEmpty()) {
                if (1 == opType) {
                    message.clear();
                    message.addAll( bean.getMsg() );
                    moreArticleId = message.get( message.size() - 1 ).getID();
                    // A full reload turns pull-up back on in case an earlier append had turned it
                    // off.
                    famouseList.setMode( PullToRefreshBase.Mode.BOTH );
                }
                else {
                    int size = message.size();
                    message.addAll( bean.getMsg() );
                    moreArticleId = message.get( message.size() - 1 ).getID();
                    // Pull-up is turned off when the list reaches 100, the reply added nothing, or
                    // the last ID is not positive. For example, 90 items plus 20 gives 110, so
                    // only pull-down stays.
                    if (message.size() >= 100 || size >= message.size() || moreArticleId <= 0) {
                        famouseList.setMode( PullToRefreshBase.Mode.PULL_FROM_START );
                    }
                }
            }
            else if (2 == opType) {
                // An empty page reply means there is nothing more to load.
                famouseList.setMode( PullToRefreshBase.Mode.PULL_FROM_START );
            }

        }
    }

    /**
     * Used when pageType is false. Articles are kept only if at least one followed ID exists;
     * otherwise pull-up is turned off and the empty view says nothing is collected. message itself
     * is not cleared here.
     */
    public void processFBean( FamouseArticleBean bean, int opType ) {
        if (postMasterlist() != null && !postMasterlist().isEmpty()) {
            doMessage( bean, opType );
        }
        else {
            famouseList.setMode( PullToRefreshBase.Mode.PULL_FROM_START );
            if (emptyView == null) {
                buildDefaultEmptyView( getResources().getString( R.string.famous_none_collect ) );

                famouseList.setEmptyView( emptyView );
            }
            else {
                buildDefaultEmptyView( getResources().getString( R.string.famous_none_collect ) );
            }
        }
    }

    /**
     * Creates a full-size, centred TextView on first use and afterwards only replaces its text;
     * the caller attaches it to the list.
     */
    private void buildDefaultEmptyView( String noItemsText ) {
        if (emptyView == null) {
            emptyView = new TextView( getActivity() );
            emptyView.setLayoutParams( new AbsListView.LayoutParams( AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT ) );
            emptyView.setGravity( Gravity.CENTER );
            emptyView.setTextColor( getResources().getColor( R.color.track_superior_list_title_color ) );
        }

        emptyView.setText( noItemsText );
    }
}
