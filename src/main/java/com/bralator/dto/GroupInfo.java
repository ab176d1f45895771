/*
 * Describes a group: a string group_id, name, icon, content text, string tags, member_num and
 * max_num counts, and the User records in it.
 */
package com.bralator.dto;

import java.util.List;

public class GroupInfo extends LvggBaseDto {

    /**
     * A String id kept apart from the int id inherited from LvggBaseDto; neither is derived from
     * the other.
     */
    private String group_id;
    private String name;
    private String icon;
    private String content;
    private List<String> tags;
    /**
     * Both counts are plain ints stored as given. Nothing here checks member_num against max_num
     * or against users.size().
     */
    private int member_num;
    private int max_num;
    private List<User> users;

    public String getGroup_id() {
        return group_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public List<String> getTags() {
        return tags;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    public int getMember_num() {
        return member_num;
    }

    public int getMax_num() {
        return max_num;
    }

    public List<User> getUsers() {
        return users;
    }
}
