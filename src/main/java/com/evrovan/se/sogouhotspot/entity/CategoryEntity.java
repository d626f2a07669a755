/*
 * Holds a list of categories, each carrying a flag and several name strings.
 */
package com.evrovan.se.sogouhotspot.entity;

import java.util.List;

public class CategoryEntity extends BaseEntity {

    public List<CategoryInfosEntity> category_infos;

    public static class CategoryInfosEntity {

        public int flag;
        public String name;
        public String name_display;
        public String name_request;
        public String name_eng;


        @Override
        public String toString() {
            // Prints only flag and name; for example, flag 1 and name x give "[flag=1, name=x];".
            // The other names are left out.
            StringBuilder sb = new StringBuilder();
            sb.append("[")
              .append("flag=").append(this.flag)
              .append(", name=").append(this.name)
              .append("]").append(";");
            return sb.toString();
        }
    }
}
