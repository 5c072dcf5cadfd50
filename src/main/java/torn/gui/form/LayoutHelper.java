package torn.gui.form;

import java.awt.Component;

//--------------------------------------------------------------------------

class LayoutHelper
{
  /**
   * Shared static state: results live in these arrays until the next setCount, and calls from more
   * than one thread would overwrite each other.
   */
  private static int _count=0;

  static int[]
    _minSizes  = new int[10],
    _prefSizes = new int[10],
    _maxSizes  = new int[10];


//--------------------------------------------------------------------------
//    Wysokosc/szerokosc komponentu. Jezeli comp nie pozwala na umieszczenie
//  w szerokosc/wysokosc width, to zwracana wartosc nie zmiesci sie cala
//   (komponent zachowuje sie tak jakby w tej przestrzeni byl rysowany na
//                                       czesc)

   static int layoutWidth( int width, Component comp )
    {
      // Gives the available width clamped to the component's maximum; below its minimum the
      // minimum is returned, so the component may extend past the space given.
      int w;

      if(width>=(w=comp.getMaximumSize().width))  return w;
      if(width>=(w=comp.getMinimumSize().width))  return width;
                                                  return w;
    }


//--------------------------------------------------------------------------
//   Oblicz szerokosci elementow.

  static int[] layoutWidths( int width, Component cc[])
    {
      loadWidths(cc);
      return layoutSizes(width);
    }


//--------------------------------------------------------------------------
//  Oblicz jedna z wysokosci (lub szerokosci) elementu na podstawie jego min,
//                          pref i max wysokoci.

  static int layoutSize( int y_size, int y_min, int y_pref, int y_max )
    {
      // Clamps y_size into [y_min, y_max]; y_pref does not affect the result.
      if(y_size >= y_max) return y_max;
      if(y_size >= y_min) return y_size;
                          return y_min;
    }


//--------------------------------------------------------------------------
//   Oblicz wysokosci wierszy.

  static int[] layoutSizes( int totalHeight )
    {
      return layoutSizes(totalHeight, _count, _minSizes, _prefSizes, _maxSizes);
    }


//--------------------------------------------------------------------------
//   Oblicz wysokosci wierszy tak, aby razem zajmowaly wymagana wysokosc.

  static int[] layoutSizes( int   totalHeight, int  nRows,
                            int[]      minSize        , 
                            int[]      prefSize       ,   
                            int[]      maxSize          )
    {
      int totalMin  = 0,
          totalPref = 0,
          totalMax  = 0;

      for(int i=0; i<nRows; ++i)
        {
          totalMin += minSize[i];
          totalPref+= prefSize[i];
          // Each maximum, and the running total, is capped at 32767, the value taken to mean
          // unbounded, so summing several unbounded rows cannot overflow.
          totalMax += (totalMax<Short.MAX_VALUE && maxSize[i]<Short.MAX_VALUE)? maxSize[i] : Short.MAX_VALUE;
        }

      if(totalHeight<totalMin)
        { //minimum
          // Too little room: every row gets its minimum and the total runs past totalHeight.
          return clone(minSize, nRows);
        }
      
      if(totalHeight < totalPref)
        { //interpolate between minSize and preferredSize
          return layoutSizes(totalHeight, nRows, minSize, prefSize);
        }

      if(totalHeight==totalPref)
        {
          return clone(prefSize, nRows);
        }

      if(totalHeight < totalMax)
        {
          return layoutSizes(totalHeight, nRows, prefSize, maxSize);
        }

      // else  ---- totalHeight >= maxSizes
        {
          return clone(maxSize, nRows);
        }
    }


//--------------------------------------------------------------------------

  private static int[] clone( int[] src, int nRows )
    {
      int[] dest = new int[nRows];
   System.arraycopy(src,0,dest,0,nRows);
      return dest;
    }


//--------------------------------------------------------------------------
//  Oblicz wysokosci wierszy, ktore razem zajmuja tyle miejsca, ile potrzeba
//   dla wszytkich. Wysokosc wierszy bedzie zawsze pomiedzy min i max. W tej
//                     funkcji nie zapewniamy pref.

  static int[] layoutSizes( int height, int n, int[] s0, int[] s1 )
    {
      // Starts every row at s0 and grows only those still below s1, in equal steps, so rows are
      // never shrunk and never pushed past s1.
      int sizes[] = clone(s0, n);

      int h=0;
      for(int j=0;j<n;++j) h+=sizes[j];

      int dh,  // delta height
          nn;


      while(h<height)
        {
          dh=Integer.MAX_VALUE; // minimum delta height
          nn=0;

          for(int i=0;i<n;++i)
            {
              if(sizes[i]<s1[i])
                {
                     nn++;
                     dh=Math.min(dh, s1[i]-sizes[i]);
                }
            }

          if(nn==0) return sizes;

          // If every growing row can take the smallest remaining gap in full, all of them take it;
          // e.g. gaps 5 and 8 with 20 pixels left give 5 each, then loop again.
          if(dh<height && (height-h>=nn*dh))  // dh could be smaller than we expected
            {
              for(int i=0;i<n;++i)
                {
                  if(sizes[i]<s1[i])
                    {
                      sizes[i]+=dh;
                      h+=dh;
                    }
                }
            }
          else
            {
              // Otherwise the rest is split evenly; e.g. 7 pixels over 3 rows gives 2 each, and
              // the remaining 1 goes below, a pixel a row, to the first rows still able to grow.
              dh = (height-h)/nn;

              for(int i=0;i<n;++i)
                {
                  if(sizes[i]<s1[i])
                    {
                      sizes[i]+=dh;
                      h+=dh;
                    }
                }

              if(height==h) return sizes;

              // the remainder, fewer pixels than rows, goes a pixel a row to the first rows that
              // can still grow
              for(int i=0;i<n && h<height;++i)
                {
                  if(sizes[i]<s1[i])
                    {
                      sizes[i]++;  h++;
                    }
                }
            }
        }

      return sizes;
    }


//--------------------------------------------------------------------------

  static void setCount( int n )
    {
      _count = n;

      // Arrays only grow and are never shrunk, so entries past n may hold stale values from
      // earlier calls.
      if(_minSizes ==null || _minSizes .length<n) _minSizes  = new int[n];
      if(_prefSizes==null || _prefSizes.length<n) _prefSizes = new int[n];
      if(_maxSizes ==null || _maxSizes .length<n) _maxSizes  = new int[n];
    }

  
//--------------------------------------------------------------------------
//  Zaladuj min, pref i max szerokosci komponentow.

  private static void loadWidths( Component cc[] )
    {
      int n=cc.length;

      setCount(n);

      for(int i=0;i<n;++i)
        {
          _minSizes [i] = cc[i].getMinimumSize().width;
          _prefSizes[i] = cc[i].getPreferredSize().width;
          _maxSizes [i] = cc[i].getMaximumSize().width;
        }
    }


//--------------------------------------------------------------------------

  private static void loadHeights( Component cc[] )
    {
      int n=cc.length;

      setCount(n);

      for(int i=0;i<n;++i)
        {
          _minSizes [i] = cc[i].getMinimumSize().height;
          _prefSizes[i] = cc[i].getPreferredSize().height;
          _maxSizes [i] = cc[i].getMaximumSize().height;
        }
    }
}


//--------------------------------------------------------------------------

/*
 * [EOF]
 */
