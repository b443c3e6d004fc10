/*
 * Holds one file's name, raw bytes and content type; the empty constructor leaves all three null.
 */
package app.login;

public class FileData {
    public String name;
    public byte[] content;
    public String type;

    public FileData() {
    }

    public FileData(String name, byte[] content, String contentType) {
        this.name = name;
        this.content = content;
        this.type = contentType;
    }
}
