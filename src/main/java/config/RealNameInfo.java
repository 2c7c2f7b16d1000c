package config;

/**
 * The name and identity number a user types in.
 */
public class RealNameInfo {
    public String name;
    public String idNumber;
}
