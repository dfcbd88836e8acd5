/*
 * Models a response of a code, a message and a list of Oldgridben records, each holding five
 * string fields reachable through getters and setters.
 */
package com.fenririo;

import java.util.List;

public class OldGridBen {

    private String code;
    private String message;
    /**
     * Stored and returned by reference, so a caller that mutates the list from getData also
     * changes this bean's data. It is null until set.
     */
    private List<Oldgridben> data;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<Oldgridben> getData() {
        return data;
    }

    public void setData(List<Oldgridben> data) {
        this.data = data;
    }

    /**
     * Non-static inner class: constructing one directly needs an enclosing OldGridBen, written as
     * outer.new Oldgridben().
     */
    public class Oldgridben{
        private String at_id;
        private String at_title;
        private String at_icon;
        /**
         * Sort and status stay strings, so any ordering or status check works on text, not
         * numbers.
         */
        private String at_sort;
        private String at_status;

        public String getAt_id() {
            return at_id;
        }

        public void setAt_id(String at_id) {
            this.at_id = at_id;
        }

        public String getAt_title() {
            return at_title;
        }

        public void setAt_title(String at_title) {
            this.at_title = at_title;
        }

        public String getAt_icon() {
            return at_icon;
        }

        public void setAt_icon(String at_icon) {
            this.at_icon = at_icon;
        }

        public String getAt_sort() {
            return at_sort;
        }

        public void setAt_sort(String at_sort) {
            this.at_sort = at_sort;
        }

        public String getAt_status() {
            return at_status;
        }

        public void setAt_status(String at_status) {
            this.at_status = at_status;
        }
    }

}
