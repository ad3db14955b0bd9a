/*
 * The only constructor requires name, id and portraitUri, so the class has no no-argument
 * construction.
 */
package com.ObteRa.obtera.bean;

public class AudienceBean extends BaseVO {

    public String name;
    public String id;
    public String portraitUri;

    public AudienceBean(String name, String id, String portraitUri) {
        this.name = name;
        this.id = id;
        this.portraitUri = portraitUri;
    }
}
