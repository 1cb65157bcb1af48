/*
 * Backs a list view of anime models and narrows it by a search query. getView builds each row from
 * an AnimeListItem, using the layout inflater of the activity held in RunTimeConstants. The filter
 * always starts from the full list in RunTimeConstants.getAnimeList, not from the rows currently
 * shown, so every query is applied to the whole set. publishResults then swaps the adapter's list
 * and tells the view to redraw.
 */
package com.zalvanex.plus.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import com.zalvanex.plus.constants.RunTimeConstants;
import com.zalvanex.plus.items.AnimeListItem;
import com.zalvanex.plus.models.AnimeDetailModel;

import java.util.ArrayList;
import java.util.List;

public class AnimeListAdapter extends BaseAdapter implements Filterable {

    /**
     * Rows currently shown; publishResults replaces this after each filter run, so it can differ
     * from the list given to the constructor.
     */
    ArrayList<AnimeDetailModel> animeList;

    public AnimeListAdapter(ArrayList<AnimeDetailModel> animeList) {
        this.animeList = animeList;
    }


    @Override
    public int getCount() {
        return animeList.size();
    }

    @Override
    public AnimeDetailModel getItem(int position) {
        return animeList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the ID, so a row's ID changes whenever filtering reorders or
        // removes rows.
        return position;
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {

        LayoutInflater mInflater = (LayoutInflater) RunTimeConstants.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A fresh AnimeListItem and view are built on every call; convertView is never reused.
        return new AnimeListItem(getItem(pos)).getView(mInflater, parent,null);
    }

    @Override
    public Filter getFilter() {

        return new Filter() {

            @Override
            protected FilterResults performFiltering(
                    CharSequence constraint) {
                final FilterResults result = new FilterResults();
                // Matching ignores case because both the query and the names are lower-cased
                // before comparing.
                String lowerConstraint = constraint.toString().toLowerCase();
                // An empty query resets the rows to the full set from getAnimeListMap instead of
                // filtering.
                if (lowerConstraint != null
                        && lowerConstraint.length() > 0) {
                    // With the query "na", "Naruto" lands in matches on the first pass. "Hana"
                    // goes to remaining and is added after it on the second pass.
                    List<AnimeDetailModel> matches = new ArrayList<AnimeDetailModel>();
                    List<AnimeDetailModel> remaining = new ArrayList<AnimeDetailModel>();

                    // Names starting with the query come first, then other name/alias matches
                    for (AnimeDetailModel item : RunTimeConstants.getAnimeList()) {
                        if (item.getAnimeName().toLowerCase()
                                .startsWith(lowerConstraint)) {
                            matches.add(item);
                        } else {
                            remaining.add(item);
                        }
                    }

                    // The second pass keeps a remaining item if the query appears anywhere in its
                    // name or in its other-names string. Within each pass, items keep the order of
                    // the source list.
                    for (AnimeDetailModel item : remaining) {
                        if (item.getAnimeName().toLowerCase()
                                .contains(lowerConstraint)||item.getAnimeOtherNames().toLowerCase()
                                .contains(lowerConstraint)) {
                            matches.add(item);
                        }
                    }
                    result.values = matches;
                    result.count = matches.size();
                } else {
                    result.values = RunTimeConstants.getAnimeListMap();
                    result.count = RunTimeConstants.getAnimeListMap().size();
                }
                return result;
            }

            @Override
            protected void publishResults(
                    CharSequence constraint, FilterResults results) {
                // Runs on the UI thread, so getCount and getView see the new list once
                // notifyDataSetChanged runs.
                animeList = (ArrayList<AnimeDetailModel>) results.values;
                notifyDataSetChanged();
            }
        };
    }
}
