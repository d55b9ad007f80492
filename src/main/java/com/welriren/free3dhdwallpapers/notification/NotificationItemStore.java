/*
 * Keeps one NotificationItem per asset wallpaper as a JSON array in private SharedPreferences and
 * hands out wallpapers in random order without repeats. The constructor loads the list and
 * rebuilds it when it is missing, unreadable, or of a different length than the wallpaper list.
 * nextItem picks a random unshown item, marks it shown and saves the whole list; once none is
 * left, it starts over with all items unshown. Every change is written back with commit, so the
 * saved JSON matches items after each call.
 */
package com.welriren.free3dhdwallpapers.notification;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.welriren.free3dhdwallpapers.WallpaperItem;
import com.welriren.free3dhdwallpapers.exception.AppException;

import java.util.ArrayList;
import java.util.Random;

public class NotificationItemStore {

    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;

    private ArrayList<WallpaperItem> wallpapers;
    private ArrayList<NotificationItem> items;

    public NotificationItemStore(Context context, ArrayList<WallpaperItem> wallpapers) {
        this.wallpapers = wallpapers;
        prefs = context.getSharedPreferences("NOTIFICATION_ITEMS_DETAILS", Context.MODE_PRIVATE);
        editor = prefs.edit();
        editor.commit();
        this.items = loadItems();
    }

    private ArrayList<NotificationItem> loadItems() {

        ArrayList<NotificationItem> list = new ArrayList<>();

        // if json in prefs empty
        if(getJson().equals("")) {
            list = createItems();
            saveItems(list);
        }

        try {
            list = parseItems();
            // if the number of wallpapers from assets differ from saved list, recreate it
            if(wallpapers.size() != list.size()) {
                list = createItems();
                saveItems(list);
            }
        } catch (Exception e) {
            // Any failure while parsing, including a JsonParseException wrapped in AppException,
            // rebuilds and saves a fresh list.
            list = createItems();
            saveItems(list);
            e.printStackTrace();
        }

        return list;

    }

    public String getJson() {
        return prefs.getString("NOTIFICATION_ITEMS", "");
    }

    private ArrayList<NotificationItem> parseItems() throws AppException  {

        String json = getJson();
        Gson gson = new Gson();
        ArrayList<NotificationItem> arrayList = new ArrayList<>();

        try {
            // Gson fills each NotificationItem's private fields directly from the array entries.
            NotificationItem[] data = gson.fromJson(json, NotificationItem[].class);
            for(NotificationItem d: data) {
                arrayList.add(d);
            }

        } catch(JsonParseException e) {
            throw new AppException(e);
        }
        return arrayList;

    }

    private void saveJson(String json) {
        editor.putString("NOTIFICATION_ITEMS", json);
        editor.commit();
    }

    private void saveItems(ArrayList<NotificationItem> arrayList) {
        Gson gson = new Gson();
        String json = gson.toJson(arrayList);
        saveJson(json);
    }

    /**
     * Create items from available wallpapers
     */
    private ArrayList<NotificationItem> createItems() {
        ArrayList<NotificationItem> list = new ArrayList<>();
        // Ids are list positions: wallpapers a, b, c become ids 0, 1, 2, all unshown, and
        // replaceItem relies on these ids being unique.
        int i = 0;
        for(WallpaperItem wp: wallpapers) {
            list.add(new NotificationItem(i, wp.getName(), false));
            i++;
        }
        return list;
    }

    public NotificationItem nextItem() {

        // select all items where shown == false
        ArrayList<NotificationItem> unshownItems = new ArrayList<>();
        for(int i=0; i<items.size(); i++) {
            if(!items.get(i).isShown()) {
                // unshownItems holds the same objects as items, so on this path setShown below
                // already changes items.
                unshownItems.add(items.get(i));
            }
        }

        // if every item was shown, start over with a fresh list
        if(unshownItems.size()==0) {
            // The reset list is parsed back from prefs, so unshownItems are separate copies, and
            // replaceItem is what carries the shown flag into items.
            items = createItems();
            saveItems(items);
            try {
                unshownItems = parseItems();
            } catch(Exception e) {
                e.printStackTrace();
            }
        }

        // Example: if ids 0 and 2 are shown out of 0..2, only item 1 is unshown, nextInt(1) is 0
        // and item 1 is returned; the next call finds none left and resets. With no wallpapers at
        // all, unshownItems stays empty and nextInt(0) throws IllegalArgumentException.
        int randomIndex = new Random().nextInt(unshownItems.size());
        NotificationItem selectedItem = unshownItems.get(randomIndex);
        selectedItem.setShown(true);
        items = replaceItem(items, selectedItem);
        saveItems(items);
        return selectedItem;

    }

    /**
     * Copies the selected item over every entry with the same id, changing and returning the list
     * passed in.
     */
    private ArrayList<NotificationItem> replaceItem(ArrayList<NotificationItem> items, NotificationItem selectedItem) {
        for(int i=0; i < items.size(); i++) {
            if(selectedItem.getItemId()==items.get(i).getItemId()) {
                items.get(i).copyFrom(selectedItem);
            }
        }
        return items;
    }




}
