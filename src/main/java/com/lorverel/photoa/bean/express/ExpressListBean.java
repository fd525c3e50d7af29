/*
 * List of delivery options, each an Express with an id, a name and a price.
 */
package com.lorverel.photoa.bean.express;

import java.util.List;

public class ExpressListBean {
    /**
     * Null when the source omits the list.
     */
    private List<Express> data;

    public List<Express> getData() {
        return data;
    }

    public void setData(List<Express> data) {
        this.data = data;
    }

    public static class Express {
        private int id;
        private String name;
        /**
         * Price kept as a String, like Order's expressPrice, so no arithmetic happens here.
         */
        private String price;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }
    }
}
