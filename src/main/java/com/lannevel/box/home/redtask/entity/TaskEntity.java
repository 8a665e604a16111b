/*
 * Turns a JSON array of task objects into TaskEntity values. Each object's scalar keys are copied
 * through the setters into fields of the same name. The object then takes one of two shapes: a
 * non-empty sign_list yields SignListBean entries and view_type 2, otherwise a data_list array
 * yields DataItem entries and view_type 3. A failure part-way through parsing is logged, and the
 * entities built up to that point are returned.
 */
package com.lannevel.box.home.redtask.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.common.Logger;

public class TaskEntity implements Serializable {

    /// 2   type  签到    3 其他 默认
    public int view_type = 3;
    /**
     * Stays null unless the object had a data_list array and no non-empty sign_list.
     */
    private List<DataItem> data_list;
    public List<DataItem> getData_list() {
        return data_list;
    }

    public void setData_list(List<DataItem> data_list) {
        this.data_list = data_list;
    }

    /**
     * A null or empty input gives null, not an empty list, so callers must check for null.
     * Otherwise it returns one entity per element until an exception stops the loop.
     */
    public static List<TaskEntity> fromJson(JSONArray array) {
        if (array == null || array.length() == 0) {
            return null;
        }
        List<TaskEntity> list = new ArrayList<>();
        try {
            for (int index = 0; index < array.length(); index++) {
                // optJSONObject gives null for an element that is not an object. The toString call
                // below then throws, and the catch ends parsing at that index.
                JSONObject jsonObject = array.optJSONObject(index);
                Logger.debug("task_entry", jsonObject.toString());
                TaskEntity taskEntity = new TaskEntity();
                // Text keys fall back to an empty string. optString without a fallback also gives
                // an empty string for a missing key, and optInt gives 0 for a missing or
                // non-numeric key.
                taskEntity.setBtn_desc(jsonObject.optString("btn_desc",""));
                taskEntity.setDesc(jsonObject.optString("desc",""));
                taskEntity.setIcon(jsonObject.optString("icon"));
                taskEntity.setS_desc(jsonObject.optString("s_desc",""));
                taskEntity.setStatus(jsonObject.optInt("status"));
                taskEntity.setT_count(jsonObject.optInt("t_count"));
                taskEntity.setT_type(jsonObject.optString("t_type"));
                taskEntity.setTid(jsonObject.optString("tid"));
                taskEntity.setTitle(jsonObject.optString("title",""));
                taskEntity.setCur_day_sign_reward(jsonObject.optInt("cur_day_sign_reward"));
                taskEntity.setSign_count(jsonObject.optInt("sign_count"));
                taskEntity.setRank(jsonObject.optInt("rank"));
                taskEntity.setTask_name(jsonObject.optString("task_name"));
                taskEntity.setTask_type(jsonObject.optString("task_type"));
                taskEntity.setTodo(jsonObject.optString("todo"));
                taskEntity.setTodo_type(jsonObject.optString("todo_type"));
                taskEntity.setTask_count(jsonObject.optInt("task_count"));
                taskEntity.setTask_time(jsonObject.optInt("task_time"));
                taskEntity.setTask_total_count(jsonObject.optInt("task_total_count"));



                // sign_list is checked first and wins. When it has entries, any data_list on the
                // same object is never read.
                JSONArray signArray = jsonObject.optJSONArray("sign_list");
                if (signArray != null && signArray.length() > 0) {
                    List<SignListBean> signListBeans = new ArrayList<>();
                    for (int i = 0; i < signArray.length(); i++) {
                        JSONObject signObject = signArray.optJSONObject(i);
                        // Non-object entries are skipped, so the bean list can be shorter than the
                        // array. For example, [5, {"reward":10}] gives one bean with reward 10 and
                        // status 0, and an array of only non-objects still sets view_type 2 with
                        // an empty list.
                        if (signObject != null) {
                            SignListBean signListBean = new SignListBean();
                            signListBean.setReward(signObject.optInt("reward"));
                            signListBean.setStatus(signObject.optInt("status"));
                            signListBeans.add(signListBean);
                        }
                    }

                    taskEntity.view_type = 2;
                    taskEntity.setSign_list(signListBeans);
                }else {

                    // Reached when sign_list is absent or has length 0.
                    JSONArray data_array = jsonObject.optJSONArray("data_list");

                    // Unlike sign_list, a present but empty data_list still counts. It sets an
                    // empty list and view_type 3.
                    if (data_array != null) {
                        Logger.debug("task_entry", ""+ data_array.length());
                        List<DataItem> data_array_list = new ArrayList<>();
                        for (int i = 0; i < data_array.length(); i++) {
                            JSONObject data_array_obj = data_array.optJSONObject(i);
                            if (data_array_obj != null) {
                                DataItem dataItem = new DataItem();
                                dataItem.tid = data_array_obj.optString("tid");
                                dataItem.title = data_array_obj.optString("title");
                                dataItem.t_type = data_array_obj.optString("t_type");
                                dataItem.desc = data_array_obj.optString("desc");
                                dataItem.icon = data_array_obj.optString("icon");
                                dataItem.todo = data_array_obj.optString("todo");
                                dataItem.todo_type = data_array_obj.optString("todo_type");
                                // Status is kept as a string here, while the task-level status is
                                // read with optInt.
                                dataItem.status = data_array_obj.optString("status");
                                Logger.debug("task_entry", "" + dataItem.toString());
                                data_array_list.add(dataItem);
                            }
                        }
                        taskEntity.view_type = 3;
                        taskEntity.setData_list(data_array_list);
                    }
                }

                // Every object that gets this far is added, whichever branch ran or if neither
                // did.
                list.add(taskEntity);
            }
            Logger.debug("task_entry", list.size() + "  ");
            return list;
        } catch (Exception e) {
            Logger.debug("task_entry", e.getMessage());
            return list;
        }

    }


    public int getTask_total_count() {
        return task_total_count;
    }

    public void setTask_total_count(int task_total_count) {
        this.task_total_count = task_total_count;
    }

    public int getTask_time() {
        return task_time;
    }

    public void setTask_time(int task_time) {
        this.task_time = task_time;
    }

    public int getTask_count() {
        return task_count;
    }

    public void setTask_count(int task_count) {
        this.task_count = task_count;
    }

    public String getTodo_type() {
        return todo_type;
    }

    public void setTodo_type(String todo_type) {
        this.todo_type = todo_type;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public int getCur_day_sign_reward() {
        return cur_day_sign_reward;
    }

    public void setCur_day_sign_reward(int cur_day_sign_reward) {
        this.cur_day_sign_reward = cur_day_sign_reward;
    }

    public int getSign_count() {
        return sign_count;
    }

    public void setSign_count(int sign_count) {
        this.sign_count = sign_count;
    }

    /**
     * One entry of a task's sign_list. Missing or non-numeric reward and status keys are stored as
     * 0.
     */
    public static class SignListBean implements Serializable {

        private int reward;
        private int status;

        public int getReward() {
            return reward;
        }

        public void setReward(int reward) {
            this.reward = reward;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }
    }

    /**
     * Filled field by field by fromJson through the public fields. Every value is a string, and a
     * missing key becomes an empty string.
     */
    public static class DataItem implements Serializable {

        public String tid;
        public String title;
        public String t_type;
        public String desc;
        public String icon;
        public String todo;
        public String todo_type;
        public String status;


        /**
         * Used by fromJson to log each item as it is parsed.
         */
        @Override
        public String toString() {
            return "DataItem{" +
                    "tid='" + tid + '\'' +
                    ", title='" + title + '\'' +
                    ", t_type='" + t_type + '\'' +
                    ", desc='" + desc + '\'' +
                    ", icon='" + icon + '\'' +
                    ", todo='" + todo + '\'' +
                    ", todo_type='" + todo_type + '\'' +
                    ", status='" + status + '\'' +
                    '}';
        }
    }

    /**
     * Each field is read from the JSON key of the same name in fromJson. int fields default to 0
     * when the key is missing.
     */
    private String task_name;
    private String task_type;
    private int rank;
    private int cur_day_sign_reward;
    private int sign_count;
    private String btn_desc;
    private String desc;
    private String icon;
    private String s_desc;
    private int status;
    private int t_count;
    private String t_type;
    private String tid;
    private String title;
    private String todo;
    private String todo_type;
    private int task_count;
    private int task_time;
    private int task_total_count;

    /**
     * Set only on the view_type 2 path, and left null otherwise.
     */
    private List<SignListBean> sign_list;

    public String getBtn_desc() {
        return btn_desc;
    }

    public void setBtn_desc(String btn_desc) {
        this.btn_desc = btn_desc;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getS_desc() {
        return s_desc;
    }

    public void setS_desc(String s_desc) {
        this.s_desc = s_desc;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getT_count() {
        return t_count;
    }

    public void setT_count(int t_count) {
        this.t_count = t_count;
    }

    public String getT_type() {
        return t_type;
    }

    public void setT_type(String t_type) {
        this.t_type = t_type;
    }

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTodo() {
        return todo;
    }

    public void setTodo(String todo) {
        this.todo = todo;
    }

    public List<SignListBean> getSign_list() {
        return sign_list;
    }

    public void setSign_list(List<SignListBean> sign_list) {
        this.sign_list = sign_list;
    }

    public String getTask_type() {
        return task_type;
    }

    public void setTask_type(String task_type) {
        this.task_type = task_type;
    }

    public String getTask_name() {
        return task_name;
    }

    public void setTask_name(String task_name) {
        this.task_name = task_name;
    }
}
