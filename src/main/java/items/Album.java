/*
 * Holds an album's id, name and cover image as parsed by AlbumsTask and shown by AlbumAdapter.
 */
package items;

public class Album {

    private final String id, name, image;

    public Album(String id, String name, String image) {
        this.id = id;
        this.name = name;
        this.image = image;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }
}
