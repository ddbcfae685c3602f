// Stand-in for the Grappa graph library, which no registry serves; written from this project's calls.
package att.grappa;

/*
 * Listens to a GrappaPanel; the stand-in sends no events.
 */
public interface GrappaListener
{
}
