/*
 * AsyncTask that queries members for a list of member ids off the main thread and binds them on
 * the main thread. Only the first execute argument is used, as the id list. On completion,
 * bindMembers gets the result together with the experter's current member_id. A null or empty
 * result binds nothing.
 */
package com.cydalin.dfnexpert.experter;

import android.os.AsyncTask;
import com.cydalin.utils.Logger;

import java.util.List;
import java.util.Map;

public class MemberLoadTask extends AsyncTask {

    final ExperterApplyActivity activity;

    public MemberLoadTask(ExperterApplyActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return loadMembers((List[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        showMembers((List<Map<String, Object>>) result);
    }

    @Override
    protected void onPreExecute() {
        Logger.debug("onPreExecute");
    }

    protected List<Map<String, Object>> loadMembers(List<String>... memberIdLists) {
        Logger.debug("doInBackground");
        return ExperterApplyActivity.queryMembers(activity, memberIdLists[0]);
    }

    protected void showMembers(List<Map<String, Object>> members) {
        Logger.debug("onPostExecute");
        // The superclass onPostExecute is called with the members before binding, inside this
        // helper, which is invoked from the overridden onPostExecute.
        super.onPostExecute(members);
        if (members != null && members.size() > 0)
            ExperterApplyActivity.bindMembers(activity, members, activity.experter.getMember_id());
    }
}
