package com.cydalin.dfnexpert.experter;

import android.os.AsyncTask;
import com.cydalin.utils.Logger;

import java.util.List;
import java.util.Map;

/**
 * Queries members off the UI thread and binds them on the UI thread.
 */
public class MemberLoadTask extends AsyncTask {

    final ExperterApplyActivity activity;

    public MemberLoadTask(ExperterApplyActivity paramExperterApplyActivity) {
        activity = paramExperterApplyActivity;
    }

    @Override
    protected Object doInBackground(Object[] paramArrayOfParams) {
        return loadMembers((List[]) paramArrayOfParams);
    }

    @Override
    protected void onPostExecute(Object paramObject) {
        showMembers((List<Map<String, Object>>) paramObject);
    }

    @Override
    protected void onPreExecute() {
        Logger.debug("onPreExecute");
    }

    protected List<Map<String, Object>> loadMembers(List<String>... paramVarArgs) {
        Logger.debug("doInBackground");
        // Only the first list passed to execute is used.
        return ExperterApplyActivity.queryMembers(activity, paramVarArgs[0]);
    }

    protected void showMembers(List<Map<String, Object>> paramVarArgs) {
        Logger.debug("onPostExecute");
        super.onPostExecute(paramVarArgs);
        // A null or empty result leaves the members unbound.
        if (paramVarArgs != null && paramVarArgs.size() > 0)
            ExperterApplyActivity.bindMembers(activity, paramVarArgs, activity.experter.getMember_id());
    }
}
