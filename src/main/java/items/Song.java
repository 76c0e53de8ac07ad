package items;

/** A song, or a home banner entry: id, name, description, image, and the url that plays it. */
public class Song {

    /**
     * description, image and url are empty when the reply lacks them. SongListLoader requires id
     * and name.
     */
    private final String id, name, description, image, url;

    public Song(String id, String name, String description, String image, String url) {
        this.id = id;
        this.name = name;
        this.description = description;
        this.image = image;
        this.url = url;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getImage() {
        return image;
    }

    public String getUrl() {
        return url;
    }
}
