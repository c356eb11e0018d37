/*
 * Named, numbered action. Its execute receives a Command; RegisteredCommand passes itself there.
 */
package unnamed;

public interface Command {
    
    public Object execute(Command command);
    
    public String getDescription();

    public String getName();
    
    public int getId();
    
}
