/*
 * Base fragment for sectioned, searchable lists whose section 0 holds favourites. The other
 * sections are labelled by first letter or "#". Subclasses fill the list through addItem and
 * addFavourite after reloadData has reset it, and supply itemMatchCriterio for search. The same
 * object acts as the adapter's data source. When searchString is non-null, the data-source methods
 * show one flat section built from filterArray; otherwise they show sections and items. Selecting
 * a row or the clean menu item passes the object to the delegate and then pops this fragment,
 * which also hides the keyboard and calls delegate.done().
 */
package com.renvofen.app.ui.favourites;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.renvofen.app.AppDelegate;
import com.renvofen.app.R;
import com.renvofen.app.ui.AppFragment;
import com.renvofen.utilities.IndexPath;
import com.renvofen.utilities.android.AppSimpleAdapter;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Favourites used as an super class for other lists in the project.
 * The required implementation is the criteria to allow flexible use class as possible. (and avoid many methods in the Super class)
 */

public abstract class AppFavouritesFragment extends AppFragment  implements AppSimpleAdapter.AppSimpleDataSource<Object>, TextWatcher, AppFavouritesCellDelegate {
    /**
     * The section label used for titles whose first letter, after normalization, is not A to Z.
     */
    public static final String kOthers = "#";

    /**
     * Holds the matches from the last search; it is read only while searchString is non-null.
     */
    protected List<Object> filterArray = new ArrayList<Object>();
    protected AppFavouritesDelegate delegate;
    protected AppSimpleAdapter<Object> adapter = new AppSimpleAdapter<Object>(this);
    protected EditText mySearch; // the search edit text
    /**
     * sections and items are parallel lists: items.get(i) holds the rows of sections.get(i).
     * reloadData and indexForSection add to both at the same index, which keeps their sizes equal.
     */
    protected List<String> sections = new ArrayList<String>();
    protected List<Vector<Object>> items = new ArrayList<Vector<Object>>();
    protected ListView listView;

    /**
     * null means no filter is active; when set, it holds the lowercased query with all whitespace
     * removed.
     */
    protected String searchString = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The parent's onCreateView inflates the layout into the view field, or reuses it, before
        // the lookups below.
        super.onCreateView(inflater, container, savedInstanceState);

        setHasOptionsMenu(true);

        mySearch = (EditText)view.findViewById(R.id.input_search_query);
        if(mySearch !=null){
            mySearch.addTextChangedListener(this);
        }

        listView = (ListView)view.findViewById(R.id.listview);

        if(listView!=null){
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(adapter);
        }
        return view;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.search_list;
    }

    @Override
    public boolean hideToolbar(){
        return true;
    }

    public void reloadData(){
        sections.clear();
        sections.add(AppDelegate.LocalizedString("Fav"));
        items.clear();
        // After this call there is exactly one section, the favourites one at index 0, which
        // indexForSection and afterTextChanged both skip.
        items.add(new Vector<Object>());

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.favourites_menu, menu);
        menu.findItem(R.id.cleanSelection).setTitle(AppDelegate.LocalizedString("Clean"));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.cleanSelection) {
            this.didSelectObject(null);
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    public boolean canGoBack(){
        // Returning from this screen always finishes it first (keyboard hidden, delegate told
        // done), and then goes back as the parent allows.
        this.done();
        return super.canGoBack();
    }

    protected String getUniChar(String title){
        // NFD splits an accented letter into its base letter plus a combining mark, so "Évora"
        // gives "E". The title must not be empty, because substring(0, 1) on "" throws.
        String uniChar = Normalizer.normalize(title, Normalizer.Form.NFD).substring(0, 1).toUpperCase();
        char firstChar = uniChar.charAt(0);
        // Digits and other symbols fall outside A to Z: "42nd" gives "#".
        if(firstChar<'A' || firstChar>'Z')
            uniChar = kOthers;

        return uniChar;
    }

    protected int indexForSection(String title) {
        int index = sections.indexOf(title);
        if(index==-1){
            // The search starts at 1 so that section 0, the favourites, keeps its place. This
            // requires reloadData to have run, since with no sections add(1, ...) throws.
            index=1;
            int nSections = sections.size();
            for(; index<nSections; index++){
                String section = sections.get(index);
                if(section.compareTo(title)>0)
                    break;
            }
            // With sections ["Fav", "B", "D"], title "C" stops at "D" and is inserted at index 2.
            // Because '#' sorts below 'A', "#" stops at index 1.
            sections.add(index,title);
            items.add(index,new Vector<Object>());
        }
        return index;
    }

    public int addFavourite(Object favourite, String title) {
        // The title is not used; the object is appended to the section whose label is the
        // localized "Fav", with no sorting.
        Vector<Object> favourites = items.get(sections.indexOf(AppDelegate.LocalizedString("Fav")));
        favourites.add(favourite);
        return 0;
    }

    public int addItem(Object item,String title) {
        String uniChar = getUniChar(title);
        // indexForSection creates the letter's section if it is missing, so the returned index is
        // always valid.
        Vector<Object> objects = items.get(indexForSection(uniChar));
        int objIndex=0;
        // Insertion stops at the first element larger than the item. Equal items go after the ones
        // already present.
        if(item instanceof Comparable){
            for(Object obj : objects){
                // The item must be able to compare against every object already in the section, or
                // the cast or compareTo throws.
                if(((Comparable<Object>)item).compareTo(obj) < 0){
                    break;
                }
                objIndex++;
            }
            objects.add(objIndex, item);
        } else {
            objects.add(item);
        }
        return 0;
    }

    protected abstract boolean itemMatchCriterio(Object item, String criterio);

    public IndexPath indexPathForItem(Object item, String title){
        IndexPath indexPath = null;
        String uniChar = getUniChar(title);
        // Only letter or "#" sections are searched. The result is null when that section does not
        // exist, when the item is not Comparable, or when no element compares equal to it.
        int index = sections.indexOf(uniChar);
        if(index!=-1){
            if(item instanceof Comparable){
                int rowIndex = 0;
                Vector<Object> objects = items.get(index);
                for (Object localItem : objects){
                    if(((Comparable<Object>)item).compareTo(localItem)==0){
                        indexPath = new IndexPath(rowIndex, index);
                        break;
                    }
                    rowIndex++;
                }
            }
        }
        return indexPath;
    }

    public Object objectForIndexPath(IndexPath indexPath){
        return items.get(indexPath.section).get(indexPath.row);
    }

    public AppFavouritesViewCell getCellForObject(ViewGroup parent, Object object){
        AppFavouritesViewCell cell = (AppFavouritesViewCell)LayoutInflater.from(parent.getContext()).inflate(R.layout.list_row, null);
        cell.delegate = this;
        cell.setObject(object);
        return cell;
    }

    /**
     * Closed the view controller
     */
    public void dismissView(){
        // The top fragment of the app's view controller is popped before the delegate hears
        // done().
        AppDelegate.ui().popAppFragment(true);
        this.done();
    }

    public void done(){
        this.hideKeyboard();
        if(delegate!=null)
            delegate.done();
    }

    public void didSelectObject(Object object){
        // This is called without a null check, unlike in done, so a delegate must be set before
        // any selection. Passing null here is how the clean menu item clears a choice.
        delegate.didSelectObject(object);
        dismissView();
    }

    public void hideKeyboard(){
        InputMethodManager imm = (InputMethodManager)AppDelegate.appDelegate().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        // The window token comes from mySearch, so this depends on the search field having been
        // found in onCreateView.
        imm.hideSoftInputFromWindow(mySearch.getWindowToken(), 0);
    }

    @Override
    public View getView(IndexPath position, View convertView, ViewGroup parent){
        return this.getCellForObject(parent, this.getItem(position));
    }

    @Override
    public View getViewForSection(int section, View convertView, ViewGroup parent){
        String title = this.getTitleForSection(section);
        View sectionView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_section, null);
        TextView titleView = (TextView)sectionView.findViewById(R.id.title);
        if(titleView!=null){
            titleView.setText(title);
        }
        return sectionView;
    }

    @Override
    public String getTitleForSection(int section){
        String title = null;
        // No section titles are shown while searching. Section 0 is titled with the localized
        // "Favourites" rather than its stored label "Fav".
        if(searchString==null){
            if(section == 0 ){
                title = AppDelegate.LocalizedString("Favourites");
            } else if(section<sections.size()) {
                title = sections.get(section);
            }
        }
        return title;
    }

    @Override
    public int getNumberOfSections(){
        return (searchString != null)?1:sections.size();
    }

    @Override
    public int getNumberOfRowsInSection(int section){
        // While searching, every section index returns the filter size; only one section is
        // reported then.
        int nRows = (searchString != null)?filterArray.size():items.get(section).size();
        return nRows;
    }

    @Override
    public Object getItem(IndexPath position) {
        Object item;
        if(searchString != null){
            item = filterArray.get(position.row);
        } else {
            item = items.get(position.section).get(position.row);
        }
        return item;
    }

    @Override
    public void didClickOnItem(IndexPath indexPath, View cell, Object object){
        this.didSelectObject(object);
    }

    @Override
    public void afterTextChanged(Editable s){
        filterArray.clear();
        // For example, "  New York " becomes "newyork", which is the form passed to
        // itemMatchCriterio.
        searchString = mySearch.getText().toString().toLowerCase().trim().replaceAll("\\s", "");
        if(items.size()>0 && searchString.length()>0){
            int nSection = items.size();
            // Matching starts at section 1, so favourites are left out of the results; each item
            // appears once for each section that holds it.
            for(int i=1; i<nSection; i++){
                Vector<Object> objects = items.get(i);
                for(Object item : objects){
                    if(itemMatchCriterio(item, searchString))
                        filterArray.add(item);
                }
            }
        } else {
            // A blank query switches back to the sectioned view.
            searchString = null;
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void addToFavourites(AppFavouritesViewCell cell) {
        // Only the list is redrawn here; any change to the favourites section is left to
        // subclasses.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void selectCell(AppFavouritesViewCell cell) {

    }

}
