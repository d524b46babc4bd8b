/*
 * A row for a tool-kit module linked to a child, showing the module name and opening the tools
 * home screen for that module. ChildViewFragment lets only these rows be swiped, and reads the
 * module id and user id from them to ask its presenter to remove the kit. The ViewHolder caches
 * the name TextView, and setup fills it.
 */
package com.ixlato.nationwide.ui.child.view.items;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixlato.nationwide.R;
import com.ixlato.nationwide.ui.tools.homescreens.ToolsHomescreenActivity;

public class ChildItemToolKit implements IChildItem {
    private String moduleName;
    private String moduleId;
    private String userId;
    /**
     * This field is only passed to the launched screen and takes no part in equality.
     */
    private String childName;

    public ChildItemToolKit(String moduleId, String moduleName, String userId, String childName) {
        this.moduleId = moduleId;
        this.moduleName = moduleName;
        this.userId = userId;
        this.childName = childName;
    }

    @Override
    public Intent getLaunchIntent(Context context) {
        return ToolsHomescreenActivity.getLaunchIntent(context, moduleId, moduleName, userId, childName);
    }

    public String getModuleName() {
        return moduleName;
    }

    public String getModuleId() {
        return moduleId;
    }

    public String getUserId() {
        return userId;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        private TextView tvName;

        public ViewHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.childToolkitTvName);
        }

        public void setup(ChildItemToolKit item) {
            tvName.setText(item.getModuleName());

        }
    }

    /**
     * Equality uses the module id, the module name and the user id, none of which may be null. The
     * child name is ignored, so the same kit shown under different child names compares equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ChildItemToolKit)) return false;

        ChildItemToolKit that = (ChildItemToolKit) o;

        if (!moduleId.equals(that.moduleId)) return false;
        if (!moduleName.equals(that.moduleName)) return false;
        return userId.equals(that.userId);
    }

    @Override
    public int hashCode() {
        // Combines the same three fields as equals, using a multiplier of 31.
        int result = moduleId.hashCode();
        result = 31 * result + moduleName.hashCode();
        result = 31 * result + userId.hashCode();
        return result;
    }
}
