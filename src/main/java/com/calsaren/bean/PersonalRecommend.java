/*
 * Serializable recommendation entry with an int product id and a name; the constructor leaves both
 * image fields null.
 */
package com.CalsaRen.bean;

import java.io.Serializable;

public class PersonalRecommend  implements Serializable {
    public int prdid;
    public String prname;
    public String img_name;
    public String img_path;

    public PersonalRecommend(int prdid, String prname){
        this.prdid = prdid;
        this.prname = prname;
    }
}
