package com.obroria.playerxtreme.model.bo;

/**
 * A folder of the user's library (Sugar ORM record): a virtual folder (path "virtual/<name>") or a
 * real folder added to the library. Its place in the library is its virtual parent (-1 = root).
 */
public class LibraryFolder extends Folder
{
    public LibraryFolder ()
    {
        super();
    }

    public LibraryFolder (String title, String path)
    {
        super(title, path);
    }
}
