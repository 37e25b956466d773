package resolved;

/**
 * The value a Resolver hands back.
 */
public interface ResolvedValue {
}
