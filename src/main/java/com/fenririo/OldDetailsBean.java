/*
 * Declares seven private string fields with no accessors or other members.
 */
package com.fenririo;

public class OldDetailsBean {

    private String ar_id;
    private String au_id;
    private String ar_title;
    private String ar_icon;
    private String ar_content;
    private String ar_status;
    private String ar_sort;
}
