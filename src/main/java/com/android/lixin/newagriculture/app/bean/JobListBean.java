/*
 * Holds a result pair and a list of jobs, each with an id, a name and a type string.
 */
package com.android.lixin.newagriculture.app.bean;

import java.util.List;

public class JobListBean {
    public String result;
    public String resultNote;
    public List<JobBean> jobList;

    public class JobBean {
        public String jobID;
        public String jobName;
        public String jobType;
    }
}
