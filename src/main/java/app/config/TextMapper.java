package app.config;

/** Maps one text to another (JsonConfigParser.validateApiList reads the API list through it). */
public interface TextMapper {
    Object map(Object text);
}
