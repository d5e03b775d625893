package utils.progtools;

/**
 * Break infinite loops. You would need to put the following code somewhere in a loop:
 * 
 * 		
 *      InfiniteLoop il = new InfiniteLoop(1000);
 *      while( true )
 *      {
 *      	il.loop();
 *      }   
 *        
 */

public class InfiniteLoop {
	
	int max;
	int count;
	
	public InfiniteLoop(int realisticMax)
	{
		this.max=realisticMax;
	}
	
	/**
	 * Throws on the max-th call, so with max 1000 the 1000th call throws. The count never resets.
	 */
	public void loop()
	{
		count++;
		if( count>=max )
			throw new Error("Possible infinite loop detected");
	}

}
