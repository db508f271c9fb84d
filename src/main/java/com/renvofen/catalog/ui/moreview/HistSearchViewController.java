/*
 * Lists the logged-in user's saved searches in sections (Stored, Today, Yesterday, Last week,
 * Older) and lets each row be reopened, edited, stored or deleted. reloadData rebuilds two
 * parallel vectors, section titles in indexs and row lists in items, which the AppSimpleAdapter
 * reads back through the data-source methods. Each cell's buttons call the HistoryCellDelegate
 * methods here, which change the database and then rebuild the sections. A row tap opens the ads
 * or catalog screen with the saved parameters.
 */
package com.renvofen.catalog.ui.moreview;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.renvofen.app.AppDelegate;
import com.renvofen.app.ui.AppFragment;
import com.renvofen.catalog.CatalogAppDelegate;
import com.renvofen.catalog.R;
import com.renvofen.catalog.dao.History;
import com.renvofen.catalog.ui.CatalogFragment;
import com.renvofen.catalog.ui.searchview.SearchViewController;
import com.renvofen.utilities.DateUtil;
import com.renvofen.utilities.IndexPath;
import com.renvofen.utilities.android.AppSimpleAdapter;

import java.util.Collection;
import java.util.Hashtable;
import java.util.Vector;

public class HistSearchViewController extends CatalogFragment implements HistoryCellDelegate, AppSimpleAdapter.AppSimpleDataSource<History>{
    private static HistSearchViewController instance=null;

    /**
     * The adapter reads its sections and rows back from this controller and is also registered as
     * the list's click listener.
     */
    AppSimpleAdapter<History> adapter=new AppSimpleAdapter<History>(this);
    /**
     * Parallel to items: indexs element i is the header of the rows in items element i, and both
     * are cleared and refilled together in reloadData.
     */
    Vector<String> indexs=new Vector<String>();
    Vector<Vector<History>> items=new Vector<Vector<History>>();

    TextView noHistoryLabel=null;
    ListView list=null;

    public static HistSearchViewController getInstance(){
        if(instance==null)
            instance=new HistSearchViewController();
        return instance;
    }

    protected void inflateView(LayoutInflater inflater,ViewGroup container, Bundle savedInstanceState){
        super.inflateView(inflater, container,savedInstanceState);

        noHistoryLabel=(TextView)view.findViewById(R.id.noHistory);
        if(noHistoryLabel!=null)
            noHistoryLabel.setText(AppDelegate.LocalizedString("No History"));

        list=(ListView)view.findViewById(R.id.listView);
        list.setOnItemClickListener(adapter);
        list.setAdapter(adapter);
    }

    public void onStart() {
        this.invalidate();
        super.onStart();
    }

    protected int getLayoutId(){
        return R.layout.history_view;
    }

    public boolean hideToolbar(){
        return true;
    }

    public String getTitle(){
        return AppDelegate.LocalizedString("History");
    }

    public void reloadData(){
        Collection<History> in=CatalogAppDelegate.appDelegate().loggedInUser().historySearchesAll();

        Vector<History> storedHist=new Vector<History>();
        Vector<History> todayHist=new Vector<History>();
        Vector<History> yesterdayHist=new Vector<History>();
        Vector<History> lastWeekHist=new Vector<History>();
        Vector<History> olderHist=new Vector<History>();

        indexs.clear();
        items.clear();
        // The first check that matches wins, so each entry lands in exactly one bucket and a
        // stored entry never appears under a date section. A DateUtil result of 0 is taken as a
        // match.
        for(History histoty:in){
            if(histoty.isStored){
                storedHist.add(histoty);
            } else if(DateUtil.isToday(histoty.created)==0){
                todayHist.add(histoty);
            }else if(DateUtil.wasYesterday(histoty.created)==0){
                yesterdayHist.add(histoty);
            }else if(DateUtil.wasLastWeek(histoty.created)==0){
                lastWeekHist.add(histoty);
            }else{
                olderHist.add(histoty);
            }
        }
        // Only non-empty buckets get a section, in fixed order. For example, one stored entry,
        // none today and two yesterday give indexs [Stored, Yesterday] and items sizes [1, 2], so
        // section 1 row 0 is the first of yesterday's entries.
        if(storedHist.size()>0){
            indexs.add(AppDelegate.LocalizedString("Stored"));
            items.add(storedHist);
        }
        if(todayHist.size()>0){
            indexs.add(AppDelegate.LocalizedString("Today"));
            items.add(todayHist);
        }
        if(yesterdayHist.size()>0){
            indexs.add(AppDelegate.LocalizedString("Yesterday"));
            items.add(yesterdayHist);
        }
        if(lastWeekHist.size()>0){
            indexs.add(AppDelegate.LocalizedString("Last week"));
            items.add(lastWeekHist);
        }
        if(olderHist.size()>0){
            indexs.add(AppDelegate.LocalizedString("Older"));
            items.add(olderHist);
        }
        // The empty label follows the raw collection, which agrees with the sections because every
        // entry goes into some bucket.
        if(in.size()>0){
            noHistoryLabel.setVisibility(View.GONE);
        } else{
            noHistoryLabel.setVisibility(View.VISIBLE);
        }

        adapter.notifyDataSetChanged();
        list.invalidate();
    }

    /** HistoryCellDelegate **/
    public boolean setHistory(History history, boolean store){
        // storeHistory receives only the entry's autoID and title; the list is then rebuilt from
        // the database.
        CatalogAppDelegate.db().storeHistory(history.autoID, history.title);
        this.reloadData();
        return true;
    }

    public boolean deleteHistory(History history){
        // Rebuilding after the delete drops any section left with no entries.
        CatalogAppDelegate.db().deleteHistory(history.autoID);
        this.reloadData();
        return true;
    }

    public boolean editHistoty(History history){
        // The shared search screen is pushed first, then reloaded with the entry's mode and saved
        // values under the keys mode and parameters.
        SearchViewController fragment=SearchViewController.getInstance();
        AppDelegate.ui().pushAppFragment(fragment,false);
        Hashtable<String,Object> parameters=new Hashtable<String,Object>();
        parameters.put("mode",history.mode);
        parameters.put("parameters",history.values);
        fragment.reloadWithParameter(parameters);
        return true;
    }
    
    public View getView(IndexPath position, View convertView, ViewGroup parent){
        History hist=adapter.getItem(position);
        // A new cell is inflated for every row and convertView is not reused. The cell is bound
        // with this controller as its delegate, so its buttons call back here.
        HistoryViewCell cell=(HistoryViewCell)LayoutInflater.from(parent.getContext()).inflate(AppDelegate.r("layout","history_cell"),null);
        cell.setHistory(hist,this);
        return cell;
    }

    public View getViewForSection(int section, View convertView, ViewGroup parent){
        return null;
    }
    
    public String getTitleForSection(int section){
        return indexs.elementAt(section);
    }

    public int getNumberOfSections(){
        return indexs.size();
    }

    public int getNumberOfRowsInSection(int section){
        return items.elementAt(section).size();
    }
    
    /** AppSimpleDataSource<History> **/
    public History getItem(IndexPath position){
        // Indexes straight into the parallel vectors, so the position must fall within the
        // sections built by the last reloadData.
        return items.elementAt(position.section).elementAt(position.row);
    }

    public void didClickOnItem(IndexPath indexPath, View view, History history){
        if(history!=null){
            // Only ads and catalog entries open a screen; any other mode does nothing on tap. The
            // target fragment is looked up by name, its extras are cleared before the saved
            // parameters are put in, and it is invalidated before it is pushed.
            if(history.mode.equals("ads")){
                AppFragment fragment=AppDelegate.appDelegate().getViewFragment("AdsViewController");
                fragment.cleanExtra();
                fragment.putExtra("parameters",history.values);
                fragment.invalidate();
                AppDelegate.ui().pushAppFragment(fragment,true);
            }else if(history.mode.equals("catalog")){
                AppFragment fragment=AppDelegate.appDelegate().getViewFragment("CatalogViewController");
                fragment.cleanExtra();
                fragment.putExtra("parameters",history.values);
                fragment.invalidate();
                AppDelegate.ui().pushAppFragment(fragment,true);
            }
        }
    }
}
