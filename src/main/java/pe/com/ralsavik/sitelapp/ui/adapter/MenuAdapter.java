/*
 * Feeds the menu's expandable list. Each title in groups is the key into childrenMap, whose list
 * holds that group's children. Group and child rows are inflated from their own layouts when no
 * row is passed in for reuse, and the typeface helper is applied to their text on every bind. Each
 * group's position picks its icon, so the order of groups has to match the fixed icon order in
 * getGroupView.
 */
package pe.com.ralsavik.sitelapp.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

import com.norbsoft.typefacehelper.TypefaceHelper;

import pe.com.ralsavik.sitelapp.R;

public class MenuAdapter extends BaseExpandableListAdapter {

    private Context context;
    private List<String> groups;
    /**
     * Keyed by group title. Every title in groups needs an entry here, because getChild and
     * getChildrenCount call methods on the looked-up list without a null check.
     */
    private HashMap<String, List<String>> childrenMap;

    public MenuAdapter(Context context, List<String> groups, HashMap<String, List<String>> childrenMap) {
        this.context = context;
        this.groups = groups;
        this.childrenMap = childrenMap;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return this.childrenMap.get(this.groups.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids are unique only within their group.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        String childText = (String) getChild(groupPosition, childPosition);
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflating with a null parent means the layout params on the XML root are not applied
            // to the row.
            convertView = inflater.inflate(R.layout.list_item, null);
        }
        TextView item = (TextView) convertView.findViewById(R.id.expandedListItem);
        TypefaceHelper.typeface(item);
        item.setText(childText);
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return this.childrenMap.get(this.groups.get(groupPosition)).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return this.groups.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return this.groups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        String title = (String) getGroup(groupPosition);
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.list_group, null);
        }

        ImageView icon = (ImageView) convertView.findViewById(R.id.imgIcono);
        // Positions 0 to 6 each get their own icon. Any other position sets no icon, so a reused
        // row keeps whatever icon it had before.
        switch (groupPosition) {
            case 0:
                icon.setBackgroundResource(R.drawable.icon_home);
                break;
            case 1:
                icon.setBackgroundResource(R.drawable.icon_datos);
                break;
            case 2:
                icon.setBackgroundResource(R.drawable.icon_lineas);
                break;
            case 3:
                icon.setBackgroundResource(R.drawable.icon_tienda);
                break;
            case 4:
                icon.setBackgroundResource(R.drawable.icon_contrasena);
                break;
            case 5:
                icon.setBackgroundResource(R.drawable.icon_contacto);
                break;
            case 6:
                icon.setBackgroundResource(R.drawable.icon_cerrar);
                break;
        }

        TextView item = (TextView) convertView.findViewById(R.id.listTitle);
        TypefaceHelper.typeface(item);
        item.setText(title);
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are plain positions, so they change whenever the lists change.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning true for every child lets the expandable list report clicks on child rows.
        return true;
    }
}
