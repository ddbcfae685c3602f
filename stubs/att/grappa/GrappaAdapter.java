// Stand-in for the Grappa graph library, which no registry serves; written from this project's calls.
package att.grappa;

public class GrappaAdapter implements GrappaListener
{
}
