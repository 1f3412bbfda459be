/*
 * A plain holder for one document's id, date, title and document text. Two accessor pairs use
 * names that differ from their fields: getFld_created_date and setFld_created_date use fld_date,
 * and getFld_document_id and setFld_document_id use fld_documentid.
 */
package com.midafen.model;

public class Documents
{
    String fld_documentid, fld_date, fld_title, fld_document;

    public String getFld_created_date()
    {
        return fld_date;
    }
    public String getFld_document()
    {
        return fld_document;
    }
    public String getFld_document_id()
    {
        return fld_documentid;
    }
    public String getFld_title()
    {
        return fld_title;
    }
    public void setFld_created_date(String fld_date)
    {
        this.fld_date = fld_date;
    }
    public void setFld_document(String fld_document)
    {
        this.fld_document = fld_document;
    }
    public void setFld_document_id(String fld_documentid)
    {
        this.fld_documentid = fld_documentid;
    }
    public void setFld_title(String fld_title)
    {
        this.fld_title = fld_title;
    }
}
