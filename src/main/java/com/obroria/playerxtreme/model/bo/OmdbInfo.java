/*
 * Holds seventeen text fields, each with a getter and all but backdrop with a setter; values are
 * kept exactly as given, with no parsing or checks. As a SugarRecord it is saved and read back as
 * one row, so whatever the setters stored is what later reads return.
 */
package com.obroria.playerxtreme.model.bo;

import java.io.Serializable;

/**
 * Movie metadata from the movie-info service (Sugar ORM record). The movie-info client fills it
 * through the setters; a missing value is "N/A" (or "--" for the rating and metascore) as the client
 * gives it. Only the title starts unset, so an info with no title counts as missing.
 */
public class OmdbInfo extends com.orm.SugarRecord implements Serializable
{
    /**
     * Null rather than empty, so getTitle returns null on an instance that was never filled;
     * compare or display it only after a null check.
     */
    private String title = null;
    /**
     * The other fields start as the empty string, but the setters store null if handed null, so a
     * non-null read holds only until a setter is given null.
     */
    private String year = "";
    private String rated = "";
    private String released = "";
    private String genre = "";
    private String director = "";
    private String writer = "";
    private String actors = "";
    private String plot = "";
    private String language = "";
    private String country = "";
    private String posterLink = "";
    /**
     * Score, rating and vote count stay strings because the "--" and "N/A" placeholders are not
     * numbers; parse them, and handle a failed parse, before any arithmetic.
     */
    private String metaScore = "";
    private String imdbRating = "";
    private String imdbVotes = "";
    private String imdbId = "";
    private String backdrop = "";

    /**
     * The no-argument constructor Sugar ORM uses to create records when it reads them.
     */
    public OmdbInfo ()
    {
    }

    public String getTitle ()
    {
        return title;
    }

    public void setTitle (String title)
    {
        this.title = title;
    }

    public String getYear ()
    {
        return year;
    }

    public void setYear (String year)
    {
        this.year = year;
    }

    public String getRated ()
    {
        return rated;
    }

    public void setRated (String rated)
    {
        this.rated = rated;
    }

    public String getReleased ()
    {
        return released;
    }

    public void setReleased (String released)
    {
        this.released = released;
    }

    public String getGenre ()
    {
        return genre;
    }

    public void setGenre (String genre)
    {
        this.genre = genre;
    }

    public String getDirector ()
    {
        return director;
    }

    public void setDirector (String director)
    {
        this.director = director;
    }

    public String getWriter ()
    {
        return writer;
    }

    public void setWriter (String writer)
    {
        this.writer = writer;
    }

    public String getActors ()
    {
        return actors;
    }

    public void setActors (String actors)
    {
        this.actors = actors;
    }

    public String getPlot ()
    {
        return plot;
    }

    public void setPlot (String plot)
    {
        this.plot = plot;
    }

    public String getLanguage ()
    {
        return language;
    }

    public void setLanguage (String language)
    {
        this.language = language;
    }

    public String getCountry ()
    {
        return country;
    }

    public void setCountry (String country)
    {
        this.country = country;
    }

    public String getPosterLink ()
    {
        return posterLink;
    }

    public void setPosterLink (String posterLink)
    {
        this.posterLink = posterLink;
    }

    public String getMetaScore ()
    {
        return metaScore;
    }

    public void setMetaScore (String metaScore)
    {
        this.metaScore = metaScore;
    }

    public String getImdbRating ()
    {
        return imdbRating;
    }

    public void setImdbRating (String imdbRating)
    {
        this.imdbRating = imdbRating;
    }

    public String getImdbVotes ()
    {
        return imdbVotes;
    }

    public void setImdbVotes (String imdbVotes)
    {
        this.imdbVotes = imdbVotes;
    }

    public String getImdbId ()
    {
        return imdbId;
    }

    public void setImdbId (String imdbId)
    {
        this.imdbId = imdbId;
    }

    /**
     * This class has no setter for backdrop, so an instance filled through the setters returns the
     * empty string here.
     */
    public String getBackdrop ()
    {
        return backdrop;
    }
}
