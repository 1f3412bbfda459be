/*
 * A plain holder for one gallery entry's id, title, description and path, each with a getter and a
 * setter. No value is checked or derived. Whatever a setter receives, including null, is what the
 * matching getter later returns.
 */
package com.midafen.model;

public class Gallery
{
    String fld_gallery_id, fld_gallery_title, fld_gallery_description, fld_gallery_path;

    public String getFld_gallery_description()
    {
        return fld_gallery_description;
    }

    public String getFld_gallery_id()
    {
        return fld_gallery_id;
    }

    public String getFld_gallery_path()
    {
        return fld_gallery_path;
    }

    public String getFld_gallery_title()
    {
        return fld_gallery_title;
    }

    public void setFld_gallery_description(String fld_gallery_description)
    {
        this.fld_gallery_description = fld_gallery_description;
    }

    public void setFld_gallery_id(String fld_gallery_id)
    {
        this.fld_gallery_id = fld_gallery_id;
    }

    public void setFld_gallery_path(String fld_gallery_path)
    {
        this.fld_gallery_path = fld_gallery_path;
    }

    public void setFld_gallery_title(String fld_gallery_title)
    {
        this.fld_gallery_title = fld_gallery_title;
    }
}
